/*
 * Stand-in for the TikTok Business SDK's content event (not on Maven Central).
 */
package com.tiktok.appevents.contents;

import com.tiktok.appevents.base.TTBaseEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class TTContentsEvent extends TTBaseEvent {

    protected TTContentsEvent(String eventName, Map<String, Object> properties) {
        super(eventName, properties);
    }

    public static class Builder {
        private final String eventName;
        private final Map<String, Object> properties = new LinkedHashMap<>();

        protected Builder(String eventName) {
            this.eventName = eventName;
        }

        public Builder addProperty(String key, Object value) {
            properties.put(key, value);
            return this;
        }

        public TTContentsEvent build() {
            return new TTContentsEvent(eventName, new LinkedHashMap<>(properties));
        }
    }
}
