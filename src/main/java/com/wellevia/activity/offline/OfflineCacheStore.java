/*
 * Wraps one private SharedPreferences file as a process-wide singleton of string records, and each
 * write is committed synchronously.
 */
package com.wellevia.activity.offline;

import android.content.Context;
import android.content.SharedPreferences;

public class OfflineCacheStore {
    private static OfflineCacheStore sInstance = new OfflineCacheStore();
    private static SharedPreferences mPreferences;
    private static SharedPreferences.Editor mEditor;

    private OfflineCacheStore() {
    }

    /**
     * The preferences and editor are opened only on the first call with a non-null context, so
     * such a call must come before getString, putString or clearAll; later contexts are ignored.
     */
    public static OfflineCacheStore getInstance(Context context) {
        if (mPreferences == null && context != null) {
            context = context.getApplicationContext();
            mPreferences = context.getSharedPreferences(
                    "activity_sdk_cache_offline_sp",
                    Context.MODE_PRIVATE);
            mEditor = mPreferences.edit();
        }
        return sInstance;
    }

    public String getString(String key) {
        // A missing key reads as the empty string, never null.
        return mPreferences.getString(key, "");
    }

    public void clearAll (){
        mEditor.clear();
        mEditor.commit();
    }

    public void putString(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }
}
