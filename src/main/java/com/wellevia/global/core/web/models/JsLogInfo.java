/*
 * Carries a log text and a level, read as strings from the top level of a BaseInfo's JSON after
 * the parent's fields, and writes them back the same way.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class JsLogInfo extends BaseInfo {

    /**
     * Both stay null when their key is missing, because getString throws and parseParam only logs
     * the error.
     */
    private String log;
    private String level;

    public JsLogInfo(BaseInfo baseInfo) {
        super(baseInfo);
        // Only a JSONException is caught here, so any other exception thrown by the parent's
        // readJson reaches the caller.
        try {
            readJson(baseInfo.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.error(e.toString());
        }
    }

    private void parseParam(JSONObject data, String key) {
        try {
            if ("log".equals(key)) {
                log = data.getString(key);
            } else if ("level".equals(key)) {
                level = data.getString(key);
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        parseParam(json, "log");
        parseParam(json, "level");
    }

    @Override
    public String toString() {
        return "JsLog{mLog='" + log + '\'' + ", mLevel='" + level + '\'' + '}';
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        super.writeJson(json);
        // put with a null value removes the mapping, so a field that was never read is left out of
        // the output.
        json.put("log", log);
        json.put("level", level);
    }
}
