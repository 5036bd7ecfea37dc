/*
 * Forwards typed preference writes unchanged to PreferenceUtil.put.
 */
package com.wellevia.global.base.utils;

import android.content.Context;

/**
 * Another name for {@link PreferenceUtil#put}.
 */
public class SharedPreferencesUtil {

    public static void put(Context context, String key, Object value) {
        PreferenceUtil.put(context, key, value);
    }
}
