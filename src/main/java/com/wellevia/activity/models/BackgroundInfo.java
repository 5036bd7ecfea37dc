/*
 * Wraps a given BaseInfo and, during construction, reads a background image URL and a color string
 * from the data object of its JSON.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class BackgroundInfo extends BaseInfo {
    public String backgroundColor;
    public String backgroundUrl;

    public BackgroundInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    public void parseJson() {
        // Both fields stay null unless checkJsonObjData passes; absent keys become empty strings
        // through optString.
        if (checkJsonObjData()) {
            JSONObject dataObj = getJsonObject().optJSONObject("data");
            this.backgroundUrl = dataObj.optString("backgroundUrl");
            this.backgroundColor = dataObj.optString("backgroundColor");
        }
    }
}
