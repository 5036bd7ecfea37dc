/*
 * Reads one integer width, leftPicWidth, from the data object.
 */
package com.wellevia.activity.models;

public class LeftPicInfo extends BaseInfo {
    public int leftPicWidth;

    public LeftPicInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            // Gives 0 when the key is missing or cannot be turned into a number, and stays 0 if
            // the check fails.
            this.leftPicWidth = getJsonObject().optJSONObject("data").optInt("leftPicWidth", 0);
        }
    }
}
