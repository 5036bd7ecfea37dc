/*
 * Wraps a message as a custom event: "type" is read from the top level, while "event" and "value"
 * come from the "data" object, which is also kept whole in mData. Nothing is set unless a "data"
 * object exists, and the setters can overwrite the parsed values afterwards.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class CustomInfo extends BaseInfo {
    private JSONObject mData;
    private String mEvent;
    private String mType;
    private String mValue;

    public CustomInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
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

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            mType = getJsonObject().optString("type");
            JSONObject optJSONObject = getJsonObject().optJSONObject("data");
            mEvent = optJSONObject.optString("event");
            mValue = optJSONObject.optString("value");
            // Stores the same object the base JSON holds, not a copy, so a change made through
            // getData shows in both.
            mData = optJSONObject;
        }
    }

    public void setData(JSONObject data) {
        mData = data;
    }

    public void setmEvent(String event) {
        mEvent = event;
    }

    public void setmType(String type) {
        mType = type;
    }

    public void setmValue(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return "CustomInfo{" + "mType='" + this.mType + '\'' + ", mEvent='" + this.mEvent + '\'' + ", mValue='" + this.mValue + '\'' + ", mdata='" + this.mData + '\'' + '}';
    }
}
