/*
 * Base for JSON messages that carry a "funcname" field: the string constructor keeps the raw text,
 * parses it and hands the object to readJson, and toJson rebuilds text through writeJson, both of
 * which subclasses extend with their own fields.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfo {
    public static final String ADD_DEVICE_INFO = "1";
    public static final String DEVICE_INFO_KEY = "X-Client-Data";

    private String mFuncname;

    private JSONObject mJsonObject;
    private String mOriginalJson;

    /**
     * readJson is dispatched to the subclass override here, before subclass constructors run; a
     * parse error or missing funcname is only logged.
     */
    public BaseInfo(String json) {
        mOriginalJson = json;
        try {
            mJsonObject = new JSONObject(json);
            readJson(mJsonObject);
        } catch (JSONException e) {
            Logger2.error("" + e);
        }
    }

    /**
     * Copies only the raw text; the parsed object and funcname stay null unless a subclass reads
     * them.
     */
    public BaseInfo(BaseInfo b) {
        mOriginalJson = b.getOriginalJson();
    }

    public BaseInfo() {}

    protected void readJson(JSONObject jsonObject) throws JSONException {
        mFuncname = jsonObject.getString("funcname");
    }

    @Override
    public String toString() {
        return "BaseInfo{" + "funcname='" + mFuncname + '\'' + '}';
    }

    protected void writeJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("funcname", mFuncname);
    }

    public String getFuncname() {
        return mFuncname;
    }

    public JSONObject getJsonObject() {
        return mJsonObject;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public void setFuncname(String funcname) {
        this.mFuncname = funcname;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            this.writeJson(jsonObject);
        } catch (JSONException e) {
            Logger2.error("" + e.toString());
        }
        return jsonObject.toString();
    }
}
