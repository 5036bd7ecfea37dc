/*
 * Reads one url string from the message's "data" object; it stays null when there is no "data"
 * object and is empty when the key is absent.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class UrlInfo extends BaseInfo {

    public String url;

    public UrlInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject optJSONObject = getJsonObject().optJSONObject("data");
            url = optJSONObject.optString("url");
        }
    }
}
