/*
 * Adds a count to a stored integer preference.
 */
package com.wellevia.dfga.sdk.device.stats;

import android.content.Context;

import com.wellevia.dfga.sdk.device.PreferencesTools;

/**
 * Keeps the running total of uploaded events that were recorded before the device id was known
 * (state "0").
 */
public class DeviceIdUtils {
    private static final String KEY = "preference_no_device_id_count";

    /**
     * synchronized so two callers can't both read the old total and lose one addition; zero and
     * negative counts are ignored.
     */
    public static synchronized void saveCount(Context context, int count) {
        if (count > 0) {
            PreferencesTools.setInt(context, KEY, PreferencesTools.getInt(context, KEY, 0) + count);
        }
    }
}
