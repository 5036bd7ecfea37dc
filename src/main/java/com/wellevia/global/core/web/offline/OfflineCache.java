/*
 * Process-wide key-value store backed by a private SharedPreferences file. The constructor runs
 * during class initialization, before any context is set, so it opens nothing. The preferences and
 * editor are opened on the first getInstance call, which must happen before putValue, getValue or
 * clear. Writes commit synchronously.
 */
package com.wellevia.global.core.web.offline;

import android.content.Context;
import android.content.SharedPreferences;

public class OfflineCache {

    private static OfflineCache instance = new OfflineCache();
    private static Context appContext;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;


    private OfflineCache() {
        if (null != appContext) {
            preferences = appContext.getSharedPreferences("activity_sdk_cache_offline_sp", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }

    public static OfflineCache getInstance(Context context) {
        // The stored context is replaced on every call, but the preferences are opened only once.
        appContext = context.getApplicationContext();
        if (null == preferences && null != appContext) {
            preferences = appContext.getSharedPreferences("activity_sdk_cache_offline_sp", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
        return instance;
    }

    public void putValue(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getValue(String key) {
        // A missing key yields an empty string.
        return preferences.getString(key, "");
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }

}
