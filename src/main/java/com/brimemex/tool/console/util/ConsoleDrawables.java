/*
 * Builds the console's drawables from ConsoleConfig values. One is a divider shape whose stroke
 * width and colour come from the divider size and the deep-gray entry. The other is a rounded
 * green background sized from the console width and height.
 */
package com.brimemex.tool.console.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

public class ConsoleDrawables {

    /**
     * 创建divider
     */
    public static ShapeDrawable createDividerDrawable(Context context) {
        ShapeDrawable dividerDrawable = new ShapeDrawable();
        int size = ConsoleConfig.getInstance().getPixelSize(context, "log_console_divider");
        // With the built-in default of 1dp, the stroke is the pixel size of 1dp at the current
        // density.
        dividerDrawable.getPaint().setStrokeWidth(size);
        int color = ConsoleConfig.getInstance().getColor(context, "log_console_gray_deep");
        dividerDrawable.getPaint().setColor(color);
        return dividerDrawable;
    }

    /**
     * 创建悬浮框背景
     */
    public static GradientDrawable createConsoleBackground(Context context) {
        // With the built-in defaults this is 80dp by 40dp with 8dp corners, each converted to
        // pixels by getPixelSize.
        int width = ConsoleConfig.getInstance().getPixelSize(context, "console_width");
        int height = ConsoleConfig.getInstance().getPixelSize(context, "console_height");
        int corner = ConsoleConfig.getInstance().getPixelSize(context, "console_radius");
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setSize(width, height);
        bgDrawable.setCornerRadius(corner);
        int color = ConsoleConfig.getInstance().getColor(context, "log_console_green");
        bgDrawable.setColor(color);
        return bgDrawable;
    }

}
