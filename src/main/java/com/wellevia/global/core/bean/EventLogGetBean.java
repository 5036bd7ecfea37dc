/*
 * Gson holder for a server reply that lists events still waiting to be reported. eventsUnLogged
 * holds a list of UnLoggedEvent, and each one pairs an event name with a String-to-String value
 * map. getEventValueForRecord copies that map into the HashMap<String, Object> form used for
 * recording and leaves the parsed map as it was.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打点相关参数
 */
public class EventLogGetBean {

    @Expose
    @SerializedName("eventsUnLogged") // 对应需要上报的事件名
    private List<UnLoggedEvent> eventsUnLogged;

    @Override
    public String toString() {
        return "EventLogGetBean{" +
                "eventsUnLogged=" + eventsUnLogged +
                '}';
    }

    public List<UnLoggedEvent> getEventsUnLogged() {
        return eventsUnLogged;
    }

    public void setEventsUnLogged(List<UnLoggedEvent> eventsUnLogged) {
        this.eventsUnLogged = eventsUnLogged;
    }

    /**
     * One pending event as parsed from the reply; eventValue stays null when the key is absent.
     */
    public static class UnLoggedEvent {
        @Expose
        @SerializedName("eventName")
        private String eventName;
        @Expose
        @SerializedName("eventValue")
        private Map<String,String> eventValue;

        @Override
        public String toString() {
            return "UnLoggedEvent{" +
                    "eventName='" + eventName + '\'' +
                    ", eventValue=" + eventValue +
                    '}';
        }

        /**
         * Copies each entry into a new HashMap sized to the entry count, so callers can add
         * non-String values without changing eventValue; a null map returns null and an empty map
         * returns an empty HashMap.
         */
        public HashMap<String, Object> getEventValueForRecord() {
            if (eventValue == null) {
                return null;
            }
            HashMap<String, Object> eventValueForRecord = new HashMap<>(eventValue.entrySet().size());
            for (Map.Entry<String, String> entry : eventValue.entrySet()) {
                eventValueForRecord.put(entry.getKey(), entry.getValue());
            }
            return eventValueForRecord;
        }

        public String getEventName() {
            return eventName;
        }

        public Map<String, String> getEventValue() {
            return eventValue;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setEventValue(Map<String, String> eventValue) {
            this.eventValue = eventValue;
        }
    }
}
