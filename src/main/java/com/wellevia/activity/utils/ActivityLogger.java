package com.wellevia.activity.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle trace of the page containers: each line is kept under its tag with the time since the
 * tag's first line, and written to the log when the tag is flushed or reported.
 */
public class ActivityLogger {
    public static final String TAG = "ActivityLifecycle";
    /**
     * Both are the same tag as TAG.
     */
    public static final String tag = TAG;
    public static final String LIFECYCLE_TAG = TAG;
    public static final String DIALOG = "ActivityDialog";
    public static final String VIEW = "ActivityView";

    private static final Map<String, List<String>> lines = new HashMap<>();
    private static final Map<String, Long> starts = new HashMap<>();

    /**
     * All methods lock the class, so log, record and flush never interleave on the two maps.
     */
    public static synchronized void log(String tag, String msg) {
        record(tag, msg);
        Logger.d(tag, msg);
    }

    public static synchronized void record(String tag, String msg) {
        long now = System.currentTimeMillis();
        Long start = starts.get(tag);
        if (start == null) {
            start = now;
            starts.put(tag, start);
        }
        List<String> list = lines.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            lines.put(tag, list);
        }
        list.add("+" + (now - start) + "ms " + msg);
    }

    /** Writes the tag's lines to the log and starts it anew. */
    public static synchronized void flush(String tag) {
        // Drops both the lines and the base time, so the tag's next line starts again at +0ms.
        List<String> list = lines.remove(tag);
        starts.remove(tag);
        // A tag with nothing recorded writes nothing.
        if (list == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (String line : list) {
            builder.append(line).append('\n');
        }
        // All lines go out as one log entry, each ending with a newline.
        Logger.i(tag, builder.toString());
    }

    public static void report(String tag) {
        flush(tag);
    }
}
