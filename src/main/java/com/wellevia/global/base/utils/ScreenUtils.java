package com.wellevia.global.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Screen orientation, and whether a screen needs the cutout adaptation.
 */
public class ScreenUtils {

    public static boolean isLandscape(Context context) {
        // Portrait, square or undefined orientations all count as not landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Screens may have a display cutout from Android 9 on.
     */
    public static boolean needsScreenAdaptation(Activity activity) {
        // A window that is not yet attached (null) gives false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activity.getWindow() != null;
    }
}
