/*
 * Reads window options from the data object: transparency, a percent, whether dragging is allowed,
 * a full-screen mode and a degree value.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class WindowStyleInfo extends BaseInfo {
    /**
     * A boxed Boolean, so it stays null until parsing runs and is then true or false.
     */
    public Boolean canDrag;
    public int degree;
    public int fullScreen;
    public int percent;
    public Boolean transparent;

    public WindowStyleInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject dataObj = getJsonObject().optJSONObject("data");
            if (dataObj != null) {
                // Missing keys give false for the booleans and 0 for the integers.
                this.transparent = dataObj.optBoolean("transparent");
                this.percent = dataObj.optInt("percent");
                this.canDrag = dataObj.optBoolean("canDrag");
                this.fullScreen = dataObj.optInt("fullScreen");
                this.degree = dataObj.optInt("degree");
            }
        }
    }
}
