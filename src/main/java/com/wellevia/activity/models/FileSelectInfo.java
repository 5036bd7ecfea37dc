/*
 * Reads file-selection options from the data object of a wrapped BaseInfo: a file type, a callback
 * type, a file path and a list of cut type strings.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileSelectInfo extends BaseInfo {
    /**
     * Set to 1 when the key is missing from data, but stays 0 if parsing never runs.
     */
    public int callbackType;
    /**
     * parseJson appends to this list rather than replacing it.
     */
    public List<String> cutTypes = new ArrayList<>();
    public String filePath;
    public int fileType;

    public FileSelectInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject dataObj = getJsonObject().optJSONObject("data");
            this.fileType = dataObj.optInt("fileType", 0);
            this.callbackType = dataObj.optInt("callbackType", 1);
            dataObj.optInt("videoLimitDuration", 0);
            this.filePath = dataObj.optString("filePath", "");
            // A missing or non-array cutType leaves the list empty; each element goes through
            // optString, so the number 3 is stored as "3".
            JSONArray cuttypeArray = dataObj.optJSONArray("cutType");
            if (cuttypeArray != null) {
                for (int i = 0; i < cuttypeArray.length(); i++) {
                    this.cutTypes.add(cuttypeArray.optString(i));
                }
            }
        }
    }
}
