/*
 * Describes a player to show: its url, auto-play flag, player type, index and on-screen rectangle,
 * read from "data" or replaced later through setRect.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class PlayerInfo extends BaseInfo {

    public boolean autoPlay;

    public float height;

    public int index;

    public int playerType;

    public float width;

    public float x;

    public float y;

    public String url;

    public PlayerInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    public void setRect(float[] fArr) {
        // 数组顺序为 x, y, width, height
        if (fArr.length < 4) {
            return;
        }
        x = fArr[0];
        y = fArr[1];
        width = fArr[2];
        height = fArr[3];
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject jsonObject = getJsonObject().optJSONObject("data");
            url = jsonObject.optString("url");
            autoPlay = jsonObject.optBoolean("autoPlay");
            playerType = jsonObject.optInt("playerType");
            jsonObject.optDouble("pageWidth");
            jsonObject.optDouble("pageHeight");
            // optDouble returns NaN for an absent key, so a missing x, y, width or height becomes
            // Float.NaN, not 0.
            x = (float) jsonObject.optDouble("x");
            y = (float) jsonObject.optDouble("y");
            width = (float) jsonObject.optDouble("width");
            height = (float) jsonObject.optDouble("height");
            index = jsonObject.optInt("index");
        }
    }
}
