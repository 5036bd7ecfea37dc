/*
 * Reads and writes the SDK's settings in one private SharedPreferences file. Every method opens
 * the file by name through sp, and all writes use apply, so each change is visible to the next
 * read at once while the disk write happens in the background.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The SDK's own settings ("preference_param_..." keys), in one SharedPreferences file.
 */
public class PreferenceUtil {

    /**
     * Changing this name starts a new, empty file and loses every stored setting.
     */
    private static final String FILE_NAME = "wellevia_global_sdk";

    private static SharedPreferences sp(Context context) {
        // Within one process the platform returns the same cached instance for a given name, so
        // calling this on every access is cheap.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as "", not null.
        return sp(context).getString(key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static String getStringWithDefault(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }

    /**
     * The stored set itself (null when none is stored); callers copy it before changing it.
     */
    public static Set<String> getStringSet(Context context, String key) {
        // The stored set must not be changed in place; change a copy and save it with
        // putStringSet.
        return sp(context).getStringSet(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk later, so a process killed right after
        // may lose the change.
        sp(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void putStringSet(Context context, String key, Set<String> value) {
        sp(context).edit().putStringSet(key, value).apply();
    }

    /**
     * Stores a String, Boolean, Integer, Long or Float under its own type; anything else as its
     * text.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // The checks run in order and the first matching type wins; a Double matches none of them
        // and falls to the text branch.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value is stored as a null string, which removes the key; a Double such as 1.5
            // is stored as the text "1.5".
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // A single apply commits whichever put was chosen.
        editor.apply();
    }
}
