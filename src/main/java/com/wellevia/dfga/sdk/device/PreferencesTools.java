/*
 * A thin static wrapper over the "PreferencesTools" shared preferences. Each getter reads with a
 * default, and each setter goes through saveValue, which picks the matching put method by the
 * value's runtime type and saves with apply. The preferences object is fetched from the first
 * context passed and reused after that.
 */
package com.wellevia.dfga.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferencesTools {

    /**
     * Filled on first use by getPrefs and reused for every later call.
     */
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null)
            prefs = context
                    .getSharedPreferences("PreferencesTools",
                            Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * Returns boxed values; reading a key that was stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static Boolean getBoolean(Context context, String key,
                                     boolean defaultValue) {
        SharedPreferences p = getPrefs(context);
        return p.getBoolean(key, defaultValue);
    }

    public static Integer getInt(Context context, String key, int defaultValue) {
        SharedPreferences p = getPrefs(context);
        return p.getInt(key, defaultValue);
    }

    public static String getString(Context context, String key) {
        SharedPreferences p = getPrefs(context);
        // A missing key reads as the empty string, not null, so callers can call equals on the
        // result directly.
        return p.getString(key, "");
    }

    public static void setBoolean(Context context, String key, Boolean param) {
        saveValue(context, key, param);
    }

    public static void setInt(Context context, String key, Integer param) {
        saveValue(context, key, param);
    }

    private static void saveValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor;
        // Only String, Integer, Long, Float, Boolean and Set are saved. Any other type, or null,
        // returns without writing, so setString with null leaves the old value in place.
        if (value instanceof String)
            editor = getPrefs(context).edit().putString(key, (String) value);
        else if (value instanceof Integer)
            editor = getPrefs(context).edit().putInt(key, (Integer) value);
        else if (value instanceof Long)
            editor = getPrefs(context).edit().putLong(key, (Long) value);
        else if (value instanceof Float)
            editor = getPrefs(context).edit().putFloat(key, (Float) value);
        else if (value instanceof Boolean)
            editor = getPrefs(context).edit()
                    .putBoolean(key, (Boolean) value);
        else if (value instanceof Set)
            editor = getPrefs(context).edit().putStringSet(key, (Set<String>) value);
        else
            return;
        // apply writes to disk asynchronously, while getters see the new value at once.
        editor.apply();
    }

    public static void setString(Context context, String key, String value) {
        saveValue(context, key, value);
    }

    /**
     * Unlike getString, this lets the caller choose the default for a missing key.
     */
    public static String getStringOr(Context context, String key, String defaultValue) {
        SharedPreferences p = getPrefs(context);
        return p.getString(key, defaultValue);
    }

}
