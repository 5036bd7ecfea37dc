/*
 * Reads display settings for a web view (transparency, dragging, a percent and a full-screen
 * value) from the nested "data" object of a BaseInfo's JSON into public fields.
 */
package com.wellevia.global.core.web.models;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPropertyInfo extends BaseInfo {

    /**
     * The two flags are boxed, so they stay null when their key is absent, while percent and
     * fullScreen fall back to 0.
     */
    public Boolean transparent;// 是否透明
    public Boolean canDrag;// 是否可以拖动
    public int percent;// 显示百分比
    public int fullScreen;// 是否全屏显示

    public WebViewPropertyInfo(BaseInfo info) {
        super(info);
        try {
            readJson(info.getJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);

        // If "data" is missing, the first has call throws NullPointerException, which the
        // constructor prints, and every field keeps its default.
        JSONObject data = json.optJSONObject("data");

        if (data.has("transparent")) {
            transparent = data.optBoolean("transparent");
        }
        if (data.has("percent")) {
            // optInt converts numbers and numeric strings, truncating fractions, e.g. 80.5 becomes
            // 80; a value it cannot convert gives 0.
            percent = data.optInt("percent");
        }
        if (data.has("canDrag")) {
            canDrag = data.optBoolean("canDrag");
        }
        if (data.has("fullScreen")) {
            fullScreen = data.optInt("fullScreen");
        }
    }
}
