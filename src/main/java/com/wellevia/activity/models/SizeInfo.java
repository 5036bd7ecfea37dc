/*
 * Reads a width and a height from the data object into float fields.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class SizeInfo extends BaseInfo {
    public float height;
    public float extraValue;
    public float width;

    public SizeInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject dataObj = getJsonObject().optJSONObject("data");
            // Values go through optInt, so fractions are dropped before widening to float: 12.9
            // becomes 12.0.
            this.width = dataObj.optInt("width");
            this.height = dataObj.optInt("height");
        }
    }
}
