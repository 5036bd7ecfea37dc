/*
 * Reads a url, a disable flag and an expiry time from the data object and exposes them through
 * read-only getters.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class UrlExpireInfo extends BaseInfo {
    private boolean disable;
    private long expireTime;
    private String url;

    public UrlExpireInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public boolean isDisable() {
        return this.disable;
    }

    public String getUrl() {
        return this.url;
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject resourceObj = getJsonObject().optJSONObject("data");
            // optBoolean accepts true or the string "true"; any other value, or a missing key,
            // gives false.
            this.disable = resourceObj.optBoolean("disable");
            this.url = resourceObj.optString("url");
            // A missing or non-numeric value gives 0.
            this.expireTime = resourceObj.optLong("expireTime");
        }
    }
}
