/*
 * Reads a rectangle (x, y, width and height) and a type string from the data object.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class PositionSizeInfo extends BaseInfo {
    public int height;
    public int posX;
    public int posY;
    public String type;
    public int width;

    public PositionSizeInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject dataObj = getJsonObject().optJSONObject("data");
            // optInt truncates fractions, so 10.7 becomes 10, and a missing key gives 0.
            this.posX = dataObj.optInt("x");
            this.posY = dataObj.optInt("y");
            this.width = dataObj.optInt("width");
            this.height = dataObj.optInt("height");
            this.type = dataObj.optString("type");
        }
    }
}
