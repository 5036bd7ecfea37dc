/*
 * Suppresses repeated events of types "1" and "2" within a time window, and keeps a count per key
 * of discarded events in the "discarded_key" shared preferences. isDiscarded picks a cache key and
 * a window for the event type, then hands off to checkWindow, which compares the event's timestamp
 * with the one stored for that key. Each cache remembers only one key at a time, so an event with
 * a different key replaces the stored entry and restarts tracking. recordDiscarded writes the
 * persisted counts, getDiscardedCounts reads them, and clearDiscarded empties them.
 */
package com.wellevia.dfga.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.utils.AppContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DiscardedKeyManager {

    private static final SingleEntryMap<String, CacheEntry> typeOneCache = new SingleEntryMap<>();
    private static final SingleEntryMap<String, CacheEntry> typeTwoCache = new SingleEntryMap<>();
    /**
     * Created during class initialization, so AppContext must already hold a context before this
     * class is first used.
     */
    private static final SharedPreferences discardedPrefs = AppContext.getContext().getSharedPreferences("discarded_key", Context.MODE_PRIVATE);

    public static Map<String, Integer> getDiscardedCounts() {
        return (Map<String, Integer>) discardedPrefs.getAll();
    }

    public static boolean isDiscarded(Event event) {
        String cacheKey;
        SingleEntryMap<String, CacheEntry> cache;
        long windowMs;

        // Type "1" is keyed by event key with a 3 s window, and type "2" by event URL with a 60 s
        // window; any other type is never discarded.
        if (event.getType().equals("1")) {
            cacheKey = event.getEventKey();
            cache = typeOneCache;
            windowMs = 3000L;
        } else if (event.getType().equals("2")) {
            cacheKey = event.getEventUrl();
            cache = typeTwoCache;
            windowMs = 60000L;
        } else {
            return false;
        }

        return checkWindow(event, cacheKey, cache, windowMs);
    }

    private static boolean checkWindow(Event event,
                                       String key,
                                       SingleEntryMap<String, CacheEntry> cacheMap,
                                       long windowMs) {

        CacheEntry entry = cacheMap.get(key);
        if (entry == null) {
            // first event → store
            Set<String> keys = new HashSet<>();
            keys.add(event.getTaskId());
            cacheMap.put(key, new CacheEntry(event, keys));
            return false;
        }

        // Timestamps are parsed as longs, so a non-numeric timestamp throws NumberFormatException.
        // Example: a stored 1000 and a new 3500 on type "1" give dt 2500, which is inside the 3000
        // ms window.
        long dt = Long.parseLong(event.getTimestamp())
                - Long.parseLong(entry.getEvent().getTimestamp());

        // The task-id set is carried over, so a task id seen before the window expired still
        // counts as seen in the new window.
        if (dt > windowMs) {
            // window expired → restart the window from this event
            entry.keys.add(event.getTaskId());
            cacheMap.put(key, new CacheEntry(event, entry.keys));
            return false;
        }

        // within window
        if (entry.keys.contains(event.getTaskId())) {
            return true; // duplicate → discard
        }

        // new id within window → record
        entry.keys.add(event.getTaskId());
        // The window start stays at the first event's timestamp; only the id set grows.
        cacheMap.put(key, entry);
        return false;
    }

    public static void clearDiscarded() {
        discardedPrefs.edit().clear().apply();
    }

    public static void recordDiscarded(Event event) {
        SharedPreferences prefs = discardedPrefs;
        // Counts are keyed by event key even for type "2" events, whose cache used the URL.
        int count = prefs.getInt(event.getEventKey(), 0) + 1;
        prefs.edit().putInt(event.getEventKey(), count).apply();
    }

    private static class CacheEntry {
        public Event event;
        public Set<String> keys;

        public CacheEntry(Event event, Set<String> keys) {
            this.event = event;
            this.keys = keys;
        }

        public Event getEvent() {
            return event;
        }
    }

    /**
     * A HashMap that holds at most one entry: every put clears the map first, so a lookup for any
     * other key then returns null.
     */
    private static class SingleEntryMap<K, V> extends HashMap<K, V> {
        @Override
        public V put(K key, V value) {
            if (this.size() == 0) {
                return super.put(key, value);
            } else {
                this.clear();
                return super.put(key, value);
            }
        }
    }
}
