/*
 * Wraps a BaseInfo and, during construction, reads a single url string from the data object of its
 * JSON.
 */
package com.wellevia.activity.models;

public class DownloadUrlInfo extends BaseInfo {
    public String url;

    public DownloadUrlInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            // Left null when the check fails.
            this.url = getJsonObject().optJSONObject("data").optString("url");
        }
    }
}
