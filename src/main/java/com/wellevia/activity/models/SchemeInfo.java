/*
 * Reads a scheme string from the data object of the wrapped JSON when constructed.
 */
package com.wellevia.activity.models;

public class SchemeInfo extends BaseInfo {
    public String scheme;

    public SchemeInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            // Left null when the check fails.
            this.scheme = getJsonObject().optJSONObject("data").optString("scheme");
        }
    }
}
