/*
 * Reads the screen size in pixels and converts between dp and pixels with the display density.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils2 {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values half up: 10dp at density 2.75 is
        // 27.5, giving 28. Negative values truncate toward zero instead.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }
}
