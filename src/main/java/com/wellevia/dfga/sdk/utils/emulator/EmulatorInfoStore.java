/*
 * Keeps indicator maps as strings in a private preferences file and counts the indicators equal to
 * "1". save adds or overwrites keys but removes none, so keys left out of a later map keep their
 * old values until clear runs.
 */
package com.wellevia.dfga.sdk.utils.emulator;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;

/**
 * The emulator indicators last detected, kept in the preferences "dfga_emulator".
 */
public class EmulatorInfoStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dfga_emulator", Context.MODE_PRIVATE);
    }

    public static Map<String, String> load(Context context) {
        Map<String, String> indicators = new TreeMap<>();
        // String.valueOf turns any non-string stored value into text; the TreeMap returns keys in
        // sorted order.
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            indicators.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return indicators;
    }

    public static void save(Context context, Map<String, String> indicators) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, String> entry : indicators.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit writes before returning, so the caller waits for the disk.
        editor.commit();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }

    /** How many stored indicators point at an emulator. */
    public static int getEmulatorIndex(Context context) {
        int index = 0;
        // E.g. {fp=1, hw=0, pipe=1} gives 2; an empty store gives 0.
        for (String value : load(context).values()) {
            if ("1".equals(value)) {
                index++;
            }
        }
        return index;
    }
}
