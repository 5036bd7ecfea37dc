/*
 * Reads a url and a type as strings from the top level of a BaseInfo's JSON and writes them back;
 * either field stays null when its key is missing.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenOutInfo extends BaseInfo {

    private String type;
    private String url;

    public OpenOutInfo(BaseInfo baseInfo) {
        super(baseInfo);
        // Only a JSONException is caught, so any other exception from the parent's readJson
        // propagates to the caller.
        try {
            readJson(baseInfo.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseParam(JSONObject data, String key) {
        try {
            if ("type".equals(key)) {
                type = data.getString(key);
            } else if ("url".equals(key)) {
                url = data.getString(key);
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        // The order of these two calls has no effect, since each key fills its own field and
        // failures are caught separately for each key.
        parseParam(json, "url");
        parseParam(json, "type");
    }

    @Override
    public String toString() {
        return "OpenOutInfo{type='" + type + '\'' + ", url='" + url + '\'' + '}';
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        super.writeJson(json);
        // put removes the key when the value is null, so an unread field is absent from the output
        // rather than written as null.
        json.put("type", type);
        json.put("url", url);
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }
}
