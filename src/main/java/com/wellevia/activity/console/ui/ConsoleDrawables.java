/*
 * Builds the console's drawables from sizes and colors looked up by name in ConsoleConfig, so
 * resource overrides or the built-in defaults decide their look.
 */
package com.wellevia.activity.console.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

public class ConsoleDrawables {

	/**
	 * A rounded rectangle filled with log_console_green, with its intrinsic size taken in pixels
	 * from console_width and console_height.
	 */
	public static GradientDrawable createConsoleBackground(Context cxt) {
		int width = ConsoleConfig.getInstance().getIntSize(cxt, "console_width");
		int height = ConsoleConfig.getInstance().getIntSize(cxt, "console_height");
		int radius = ConsoleConfig.getInstance().getIntSize(cxt, "console_radius");

		GradientDrawable background = new GradientDrawable();
		background.setSize(width, height);
		background.setCornerRadius(radius);
		background.setColor(ConsoleConfig.getInstance().getColor(cxt, "log_console_green"));
		return background;
	}

	/**
	 * The paint takes log_console_divider as its stroke width and log_console_gray_deep as its
	 * color; no size is set on the shape here.
	 */
	public static ShapeDrawable createDividerDrawable(Context cxt) {
		ShapeDrawable divider = new ShapeDrawable();
		int dividerSize = ConsoleConfig.getInstance().getIntSize(cxt, "log_console_divider");
		divider.getPaint().setStrokeWidth(dividerSize);
		divider.getPaint().setColor(ConsoleConfig.getInstance().getColor(cxt, "log_console_gray_deep"));
		return divider;
	}
}
