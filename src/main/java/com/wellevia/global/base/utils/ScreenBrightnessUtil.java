/*
 * Reads and changes the brightness and keep-screen-on flag of an activity's window. Changes go
 * through the window's layout parameters and affect only that window, and restoreBrightness hands
 * control back to the system setting.
 */
package com.wellevia.global.base.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The game window's brightness (0..1) and keep-screen-on flag.
 */
public class ScreenBrightnessUtil {

    /**
     * The window's own brightness when set, else the system's (0..255 scaled to 0..1).
     */
    public static float getBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative value, the default of no override, means the window follows the system
        // setting.
        if (brightness >= 0) {
            return brightness;
        }
        try {
            // The system setting runs from 0 to 255, so 128 becomes about 0.5.
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException e) {
            // With no system setting to read, the middle value is returned.
            return 0.5f;
        }
    }

    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The value is clamped, so 1.3 becomes 1 and -0.2 becomes 0, which also rules out the
        // negative no-override value.
        lp.screenBrightness = Math.max(0f, Math.min(1f, brightness));
        // The layout parameters take effect only once they are set back on the window.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Hands the brightness back to the system setting.
     */
    public static void restoreBrightness(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }

    public static void keepScreenOn(Activity activity) {
        // The flag lasts until releaseScreenOn clears it or the window goes away.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void releaseScreenOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
