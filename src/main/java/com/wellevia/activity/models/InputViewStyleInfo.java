/*
 * Reads a background color string and a text color string for an input view from the data object.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class InputViewStyleInfo extends BaseInfo {
    public String inputViewBgColor;
    public String inputViewTextColor;

    public InputViewStyleInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject dataObj = getJsonObject().optJSONObject("data");
            // The JSON key is spelled inputViewBGColor, with a capital BG, unlike the field name.
            this.inputViewBgColor = dataObj.optString("inputViewBGColor");
            this.inputViewTextColor = dataObj.optString("inputViewTextColor");
            dataObj.optInt("leftPicWidth", -1);
        }
    }
}
