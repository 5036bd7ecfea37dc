/*
 * Models a custom message: a top-level "type" plus "event" and "value" taken from a nested "data"
 * object, which is also kept whole. Reading stops in the base class when funcname is missing,
 * leaving all of these fields null.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义json
 */
public class CustomInfo extends BaseInfo {
    private String mType;
    private String mEvent;
    private String mValue;
    private JSONObject mData;

    /**
     * These fields have no initializers, so values set by readJson during the base constructor
     * survive; adding initializers would overwrite them after it returns.
     */
    public CustomInfo(String json) {
        super(json);
    }

    public CustomInfo(BaseInfo b) {
        super(b);
        try {
            readJson(b.getJsonObject());
        } catch (JSONException e) {}
    }

    /**
     * Each key is read on its own; a missing key, or a null object when there is no "data", throws
     * inside the try and is only logged, leaving that field null.
     */
    private void parseParam(JSONObject jsonObject, String Key) {
        try {
            if ("type".equals(Key)) {
                mType = jsonObject.getString(Key);
            }
            else if ("event".equals(Key)) {
                mEvent = jsonObject.getString(Key);
            }
            else if ("value".equals(Key)) {
                mValue = jsonObject.getString(Key);
            }
        } catch (Exception e) {
            Logger2.error("" + e.toString());
        }
    }

    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        super.readJson(jsonObject);
        parseParam(jsonObject, "type");
        JSONObject data = jsonObject.optJSONObject("data");
        parseParam(data, "event");
        parseParam(data, "value");
        mData = data;
    }

    @Override
    public String toString() {
        return "CustomInfo{" + "mType='" + mType + '\'' + ", mEvent='" + mEvent + '\''
            + ", mValue='" + mValue + '\'' + ", mdata='" + mData + '\'' + '}';
    }

    @Override
    protected void writeJson(JSONObject jsonObject) throws JSONException {
        super.writeJson(jsonObject);

        jsonObject.put("type", mType);
        // data is rebuilt from event and value rather than taken from mData, so other entries of
        // the received data object are not written; putOpt leaves out null values.
        JSONObject data = new JSONObject();
        data.putOpt("event", mEvent);
        data.putOpt("value", mValue);
        jsonObject.putOpt("data", data);
    }

    public JSONObject getData() {
        return mData;
    }

    public String getmEvent() {
        return mEvent;
    }

    public String getmType() {
        return mType;
    }

    public String getmValue() {
        return mValue;
    }

    public void setData(JSONObject data) {
        this.mData = data;
    }

    public void setmEvent(String mEvent) {
        this.mEvent = mEvent;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public void setmValue(String mValue) {
        this.mValue = mValue;
    }
}
