/*
 * Reads a url from the nested "data" object of a BaseInfo's JSON and writes it back under a
 * freshly built "data" object.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class RenderPageTimeoutInfo extends BaseInfo {
    /**
     * Null unless the data object contains a url key, or unless a caller assigns it directly,
     * which it may since the field is public.
     */
    public String url;

    public RenderPageTimeoutInfo(BaseInfo info) {
        super(info);
        try {
            readJson(info.getJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseParam(JSONObject data, String key) {
        try {
            if ("url".equals(key) && data.has("url")) {
                url = data.getString(key);
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        // A missing or non-object "data" gives null here; the has call inside parseParam then
        // throws, that error is logged, and url is left null.
        JSONObject data = json.optJSONObject("data");

        parseParam(data, "url");
    }

    /**
     * Puts the current url into a new "data" object on json; when url is null that object is
     * empty.
     */
    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        super.writeJson(json);
        JSONObject data = new JSONObject();

        data.putOpt("url", url);

        // Because a new object is always passed, "data" is written even when it ends up empty.
        json.putOpt("data", data);
    }
}
