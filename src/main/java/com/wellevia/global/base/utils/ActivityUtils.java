package com.wellevia.global.base.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen setup of the SDK's own activities over the game.
 */
public class ActivityUtils {

    /**
     * Lets the content use the cutout area at the short edges.
     */
    public static void adaptScreen(Activity activity) {
        // The cutout mode exists from Android 9 (P). Older devices keep their default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Hides the status and navigation bars (sticky immersive), as the game runs.
     */
    @SuppressWarnings("deprecation")
    public static void applyImmersive(Activity activity) {
        Window window = activity.getWindow();
        // The flags go on the decor view so they cover the whole window. The cutout mode is then
        // set so content can also fill the area behind the hidden bars.
        window.getDecorView().setSystemUiVisibility(WindowUtils.IMMERSIVE_FLAGS);
        adaptScreen(activity);
    }
}
