/*
 * Wraps a BaseInfo and, when constructed, reads the open integer from the data object.
 */
package com.wellevia.activity.models;

public class OpenStateInfo extends BaseInfo {
    public OpenStateInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            getJsonObject().optJSONObject("data").optInt("open");
        }
    }
}
