/*
 * Converts pixels to dp by the screen density, rounding half up for positive values.
 */
package com.wellevia.activity.utils;

import android.content.Context;

public class DensityUtils {

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
