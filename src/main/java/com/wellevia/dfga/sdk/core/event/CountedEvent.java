/*
 * Builds events with a key and an info map and decides, per key, which occurrences get recorded.
 * The count per key lives in a static map shared by every CountedEvent and guarded by
 * synchronizing on it. The Builder fills the protected Event fields and returns the event from
 * build().
 */
package com.wellevia.dfga.sdk.core.event;

import android.content.Context;

import com.wellevia.dfga.sdk.core.event.base.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * An event with a key and an info map. A sampler above 1 records only every sampler-th
 * occurrence of the key; 0 and 1 record each one.
 */
public class CountedEvent extends Event {
    /**
     * Counts live for the whole process and across all events with the same key.
     */
    private static final Map<String, Integer> occurrences = new HashMap<>();
    private int sampler;

    private CountedEvent() {
    }

    @Override
    protected boolean isRecorded() {
        if (sampler <= 1) {
            return true;
        }
        synchronized (occurrences) {
            Integer seen = occurrences.get(key);
            int count = seen == null ? 1 : seen + 1;
            occurrences.put(key, count);
            // With sampler 3, the counts 1, 4 and 7 give a remainder of 1 and are recorded, while
            // 2, 3, 5 and 6 are skipped.
            return count % sampler == 1;
        }
    }

    public static class Builder {
        private final CountedEvent event = new CountedEvent();

        public Builder setContext(Context context) {
            event.context = context;
            return this;
        }

        public Builder setMajorType(int majorType) {
            event.majorType = majorType;
            return this;
        }

        public Builder setKey(String key) {
            event.key = key;
            return this;
        }

        public Builder setInfo(Map<String, String> info) {
            // The info map is copied, so later changes to the caller's map do not reach the event.
            event.info = info == null ? null : new HashMap<>(info);
            return this;
        }

        public Builder setLevel(int level) {
            event.level = level;
            return this;
        }

        public Builder setSampler(int sampler) {
            event.sampler = sampler;
            return this;
        }

        public Event build() {
            return event;
        }
    }
}
