/*
 * Holds one incoming JSON message: its raw text, the parsed object and its "funcname", with
 * helpers that tell subclasses whether a "data" object is present. Subclasses wrap an already
 * parsed BaseInfo through the copy constructor and fill their own fields in an overridden
 * parseJson.
 */
package com.wellevia.activity.models;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfo {
    public static final String ADD_DEVICE_INFO = "1";
    public static final String DEVICE_INFO_KEY = "X-Client-Data";


    private String mFuncname;
    private JSONObject mJsonObject;
    private String mOriginalJson;

    /**
     * Copies references only, so the wrapper and the source share one JSONObject.
     */
    public BaseInfo(BaseInfo info) {
        mFuncname = info.getFuncname();
        mJsonObject = info.getJsonObject();
        mOriginalJson = info.getOriginalJson();
    }

    public BaseInfo(String jsonStr) {
        mOriginalJson = jsonStr;
        try {
            mJsonObject = new JSONObject(jsonStr);
            // mJsonObject is assigned first, so a message without "funcname" keeps its parsed
            // object while getString throws and mFuncname stays null; text that is not JSON leaves
            // both null.
            readJson(mJsonObject);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
    }

    protected boolean checkJsonObj() {
        return mJsonObject != null;
    }

    protected boolean checkJsonObjData() {
        // Also false when "data" holds a string or an array rather than an object.
        return !(mJsonObject == null || mJsonObject.optJSONObject("data") == null);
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

    protected void parseJson() {
    }

    protected void readJson(JSONObject jsonObject) throws JSONException {
        mFuncname = jsonObject.getString("funcname");
    }

    public void setFuncname(String funcname) {
        mFuncname = funcname;
    }

    @Override
    public String toString() {
        return "BaseInfo{funcname='" + mFuncname + '\'' + '}';
    }
}
