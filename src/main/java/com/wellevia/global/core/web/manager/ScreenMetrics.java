/*
 * Caches the device's real screen size in pixels and converts dp to px with the current display
 * density.
 */
package com.wellevia.global.core.web.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellevia.global.base.utils.Logger2;

public class ScreenMetrics {

	private int screenWidth;
	private int screenHeight;

	public static ScreenMetrics getInstance() {
		return ScreenMetricsHolder.INSTANCE;
	}

	private ScreenMetrics() {
	}

	/**
	 * getRealMetrics reports the full display size, including areas taken by system bars. The
	 * cached width and height stay 0 until this runs, and stay unchanged when no WindowManager is
	 * available.
	 */
	public void updateMetrics(Context context) {
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager == null) {
			Logger2.warn("Manager is null");
			return;
		}
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getRealMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Logger2.debug(screenWidth + "x" + screenHeight);
	}

	public int dpToPx(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel; 2dp at density 2.75 gives
		// (int)(5.5 + 0.5) = 6.
		return (int) (dpValue * density  + 0.5f);
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	private static class ScreenMetricsHolder {
		private static final ScreenMetrics INSTANCE = new ScreenMetrics();
	}
}
