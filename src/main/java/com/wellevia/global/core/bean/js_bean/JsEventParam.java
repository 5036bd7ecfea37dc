/*
 * Event message from the JavaScript side: an event name plus a map from string keys to string
 * values.
 */
package com.wellevia.global.core.bean.js_bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class JsEventParam {
    @SerializedName("eventName")
    @Expose
    private String eventName;
    @SerializedName("info")
    @Expose
    private Map<String, String> info;

    @Override
    public String toString() {
        return "JsEventParam{" +
                "eventName='" + eventName + '\'' +
                ", info=" + info +
                '}';
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Returns the stored map itself, so a caller's changes reach this object. It is null when the
     * JSON has no info key.
     */
    public Map<String, String> getInfo() {
        return info;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setInfo(Map<String, String> info) {
        this.info = info;
    }
}
