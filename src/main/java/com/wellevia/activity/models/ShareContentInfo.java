/*
 * Reads share content from "data": a share type that defaults to 0, plus text, title, image url
 * and link, each an empty string when absent; nothing is set if "data" is missing.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class ShareContentInfo extends BaseInfo {

    public String content;

    public String title;

    public String imageUrl;

    public String link;

    public int shareType;

    public ShareContentInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject optJSONObject = getJsonObject().optJSONObject("data");
            shareType = optJSONObject.optInt("shareType", 0);
            content = optJSONObject.optString("content");
            title = optJSONObject.optString("title");
            imageUrl = optJSONObject.optString("imageUrl");
            link = optJSONObject.optString("link");
        }
    }
}
