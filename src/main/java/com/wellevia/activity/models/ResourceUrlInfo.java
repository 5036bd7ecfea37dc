/*
 * Reads a single url string from the data object of the wrapped JSON when constructed.
 */
package com.wellevia.activity.models;

public class ResourceUrlInfo extends BaseInfo {
    public String url;

    public ResourceUrlInfo(BaseInfo baseInfo) {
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
