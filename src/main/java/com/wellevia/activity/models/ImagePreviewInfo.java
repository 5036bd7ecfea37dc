/*
 * Gathers the images to preview from the data object into one list, with local file paths first
 * and URLs after them, and reads a starting index.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImagePreviewInfo extends BaseInfo {
    public int index;
    /**
     * With two entries in imageFilePaths and one in imageUrls, the URL ends up at position 2.
     */
    public List<String> images = new ArrayList<>();

    public ImagePreviewInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject dataObj = getJsonObject().optJSONObject("data");
            JSONArray arrayFiles = dataObj.optJSONArray("imageFilePaths");
            if (arrayFiles != null) {
                for (int i = 0; i < arrayFiles.length(); i++) {
                    this.images.add(arrayFiles.optString(i));
                }
            }
            JSONArray arrayUrls = dataObj.optJSONArray("imageUrls");
            if (arrayUrls != null) {
                for (int j = 0; j < arrayUrls.length(); j++) {
                    this.images.add(arrayUrls.optString(j));
                }
            }
            // The index refers to the combined list and defaults to 0; it is not checked against
            // the list size here.
            this.index = dataObj.optInt("index", 0);
        }
    }
}
