/*
 * Reads upload parameters from the message's "data" object into public fields: the business type,
 * cover and default pictures, the upload and force-upload values as integers, and a list of file
 * paths.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileUploadInfo extends BaseInfo {

    public int uploadType;

    /**
     * Empty strings by default, so businessType and coverImage stay non-null even when no "data"
     * is present, unlike defaultPicture.
     */
    public String businessType = "";

    public String coverImage = "";

    public String defaultPicture;

    public ArrayList<String> uploadArrayFilePath = new ArrayList<>();

    public int forceUpload;

    public FileUploadInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject optJSONObject = getJsonObject().optJSONObject("data");
            if (optJSONObject != null) {
                businessType = optJSONObject.optString("businessType", "");
                coverImage = optJSONObject.optString("coverImage", "");
                defaultPicture = optJSONObject.optString("defaultPicture");
                uploadType = optJSONObject.optInt("uploadType", 0);
                forceUpload = optJSONObject.optInt("forceUpload", 0);

                JSONArray uploadArrayFilePathJsonArr = optJSONObject.optJSONArray("uploadArrayFilePath");
                if (uploadArrayFilePathJsonArr != null) {
                    for (int i = 0; i < uploadArrayFilePathJsonArr.length(); i++) {
                        // Entries are appended in array order, and numbers are turned into their
                        // text, e.g. 12 becomes "12".
                        uploadArrayFilePath.add(uploadArrayFilePathJsonArr.optString(i, ""));
                    }
                }
            }
        }
    }
}
