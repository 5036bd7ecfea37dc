/*
 * Converts dp to px, tells portrait from landscape, and sizes the navigation bar as the gap
 * between the display's real and usable sizes.
 */
package com.wellevia.activity.panel.view.panel.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.Window;

public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5, so 28
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Whether the device draws a navigation bar (the system's own setting). */
    public static boolean hasNavigationBar(Context context) {
        // getIdentifier returns 0 when the resource is absent, which counts as no bar.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    /** The room the navigation bar takes beside or below the window's content, in px. */
    public static int getNavigationBarHeight(Context context, Window window) {
        if (window == null || !hasNavigationBar(context)) {
            return 0;
        }
        Display display = window.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        // Portrait compares heights, e.g. 2400 real minus 2280 usable gives 120; landscape
        // compares widths; a negative gap becomes 0.
        return isPortrait(context) ? Math.max(real.y - usable.y, 0) : Math.max(real.x - usable.x, 0);
    }
}
