/*
 * Writes debug and error logs only while enabled, which stays false until GCodeRequest.init4 sets
 * it from DevelopConfig; debug uses the same tag as Constants.LOG_TAG.
 */
package com.wellevia.component.gcode.utils;

import android.util.Log;

public class GLog {

    private static String tag = "wp_log_console";
    private static boolean enabled;

    public static void debug(String msg) {
        debugTagged(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void debugTagged(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void setEnabled(boolean enabled) {
        GLog.enabled = enabled;
    }

}
