/*
 * A singleton over one private SharedPreferences file. getInstance must be called with a Context
 * before getString or putString, because the static preferences and editor are only filled there.
 */
package com.wellevia.global.core.web.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsCache {

    private static Context context;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private static SharedPrefsCache instance = new SharedPrefsCache();

    /**
     * Runs during class initialization, while context is still null, so the real setup happens in
     * getInstance.
     */
    private SharedPrefsCache(){
        if (context != null){
            preferences = context.getSharedPreferences("activity_sdk_cache_sp", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }

    public static SharedPrefsCache getInstance(Context thisContext) {
        context = thisContext.getApplicationContext();
        // The file is opened on the first call only; later contexts replace the static context
        // field but do not reopen the preferences.
        if (preferences == null){
            if (context != null){
                preferences = context.getSharedPreferences("activity_sdk_cache_sp", Context.MODE_PRIVATE);
                editor = preferences.edit();
            }
        }
        return instance;
    }

    public String getString(String key){
        // A missing key returns "" rather than null.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value){
        editor.putString(key, value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    void remove(String key){
        editor.remove(key);
        editor.commit();
    }



}
