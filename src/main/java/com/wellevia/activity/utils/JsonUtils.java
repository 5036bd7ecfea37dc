/*
 * Turns beans into JSON and back through one shared Gson instance, and formats intents for
 * logging. Parse failures are logged and answered with null instead of being thrown.
 */
package com.wellevia.activity.utils;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Beans to and from JSON with Gson. */
public class JsonUtils {
    /**
     * Gson is thread-safe, so all callers share this one instance.
     */
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /** Null when the text isn't JSON of that shape. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            Logger.e("fromJson e = " + e.getMessage());
            return null;
        }
    }

    /**
     * Takes a reflective Type for generic targets such as lists, which a Class can't express.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            Logger.e("fromJson e = " + e.getMessage());
            return null;
        }
    }

    /** The intent's action and extras, for the log. */
    public static String intentToString(Intent intent) {
        if (intent == null) {
            return "null";
        }
        // An intent with no action and no extras prints "{action=null}".
        StringBuilder builder = new StringBuilder("{action=").append(intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Each extra is printed with its value's toString, e.g. ", id=5".
                builder.append(", ").append(key).append('=').append(extras.get(key));
            }
        }
        return builder.append('}').toString();
    }
}
