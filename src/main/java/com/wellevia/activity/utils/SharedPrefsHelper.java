/*
 * Gives the SDK one shared preferences file and a reused editor, both created on the first
 * getInstance call that passes a non-null Context; later contexts are ignored. Each write commits
 * synchronously, and reads return 0 or an empty string for missing keys.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

    private static SharedPrefsHelper instance = new SharedPrefsHelper();

    private static SharedPreferences prefs;

    private static SharedPreferences.Editor editor;

    private SharedPrefsHelper() {
    }

    public static SharedPrefsHelper getInstance(Context ctx) {
        // Until this has run with a non-null context, prefs and editor are null and every accessor
        // throws NullPointerException.
        if (prefs == null && ctx != null) {
            prefs = ctx.getSharedPreferences("activity_sdk_cache_sp_wellevia", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
        return instance;
    }

    public int getIntOrDefault(String key, int defaulValue) {
        return prefs.getInt(key, defaulValue);
    }

    void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }
}
