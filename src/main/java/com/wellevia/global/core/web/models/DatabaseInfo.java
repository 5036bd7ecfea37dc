/*
 * Carries a type, key and value read as strings from the top level of a BaseInfo's JSON after the
 * parent reads its own part. writeJson writes the parent's part and then the three keys.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseInfo extends BaseInfo {

    /**
     * All three start as empty strings and are only replaced by getString results, so the getters
     * and writeJson never see null.
     */
    private String type = "", key = "", value = "";

    public DatabaseInfo(BaseInfo baseInfo) {

        super(baseInfo);

        try {
            readJson(baseInfo.getJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * has is checked first, so an absent key leaves its field at the default without throwing. Any
     * other read error is logged and ignored, and the remaining keys are still read.
     */
    private void parseParam(JSONObject data, String key) {
        try {
            if ("type".equals(key) && data.has("type")) {
                type = data.getString(key);
            } else if ("key".equals(key) && data.has("key")) {
                this.key = data.getString(key);
            } else if ("value".equals(key) && data.has("value")) {
                value = data.getString(key);
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        parseParam(json, "type");
        parseParam(json, "key");
        parseParam(json, "value");
    }

    @Override
    public String toString() {
        return "DatabaseInfo{mType='" + type + '\'' + ", mKey='" + key + '\'' + ", mValue='" + value + '\'' + '}';
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        super.writeJson(json);
        json.put("type", type);
        json.put("key", key);
        json.put("value", value);
    }

    public String getKey() {
        return this.key;
    }

    public String getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }
}
