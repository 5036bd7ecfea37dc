/*
 * Supplies the log console's colors, sizes and texts by name. Each getter first asks the app's
 * Android resources for an entry of that name; if that lookup throws, it falls back to a built-in
 * table of defaults held in a concurrent map. measureScreen fills that table and records the
 * screen size. Before it runs, a missing resource can only yield the getter's initial value:
 * white, 0 or an empty string. One shared instance is reached through getInstance.
 */
package com.wellevia.activity.console.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellevia.activity.logconsole.logger.Logger2;

import java.util.concurrent.ConcurrentHashMap;

public class ConsoleConfig {

	private int screenWidth;
	private int screenHeight;

	/**
	 * Fallback values keyed by resource name. Colors are hex strings for Color.parseColor, and
	 * sizes carry a dp or sp suffix that getSize strips before parsing.
	 */
	private ConcurrentHashMap<String, String> resourceValues = new ConcurrentHashMap<>();

	private int spToPx(Context cxt, float spValue) {
        final float scale = cxt.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue / scale + 0.5f);
    }

    /**
     * Multiplies by the display density and rounds half up by adding 0.5 before truncating: 5dp at
     * density 2.75 gives 13.75 + 0.5 = 14.25, which becomes 14.
     */
    public int dpToPx(Context cxt, float dpValue) {
        final float scale = cxt.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private ConsoleConfig() {
    }

    public static ConsoleConfig getInstance() {
        return ConfigHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation happen once even across threads.
     */
    private static class ConfigHolder {
        private static final ConsoleConfig instance = new ConsoleConfig();
    }

    /**
     * Runs on every measureScreen call; put overwrites existing keys, so repeated calls leave the
     * same entries.
     */
    private void populateDefaults() {
		resourceValues.put("log_console_black", "#000000");
		resourceValues.put("log_console_gray", "#dddddd");
		resourceValues.put("log_console_gray_dark", "#bbbbbb");
		resourceValues.put("log_console_gray_deep", "#999999");
		resourceValues.put("log_console_gray_light", "#eeeeee");
		resourceValues.put("log_console_green", "#0b8700");

		resourceValues.put("log_console_level_all", "#000000");
		resourceValues.put("log_console_level_debug", "#0070BB");
		resourceValues.put("log_console_level_error", "#FF0006");
		resourceValues.put("log_console_level_info", "#48BB31");
		resourceValues.put("log_console_level_warn", "#BBBB23");

		resourceValues.put("log_console_tab_select", "#1E90FF");
		resourceValues.put("log_console_white", "#ffffff");
		resourceValues.put("log_console_module_width", "60dp");
		resourceValues.put("log_console_height_tab", "40dp");
		resourceValues.put("log_console_text_size_log", "18sp");
		resourceValues.put("log_console_text_size_btn", "16sp");
		resourceValues.put("log_console_height_tab_second", "32dp");
		resourceValues.put("log_console_text_size_tab", "14sp");
		resourceValues.put("log_console_divider", "1dp");
		resourceValues.put("log_console_divider_v_margin", "5dp");
		resourceValues.put("log_console_indicator_height", "1dp");
		resourceValues.put("console_width", "80dp");
		resourceValues.put("console_height", "40dp");
		resourceValues.put("console_padding_h", "8dp");
		resourceValues.put("console_padding_v", "4dp");
		resourceValues.put("console_margin_left", "12dp");
		resourceValues.put("console_radius", "8dp");

		resourceValues.put("console_name", "WPACTLog_wellevia");
		resourceValues.put("console_clear", "Clear");
		resourceValues.put("console_hide", "Hide");
		resourceValues.put("console_tab_all", "All");
		resourceValues.put("console_tab_debug", "Debug");
		resourceValues.put("console_tab_info", "Info");
		resourceValues.put("console_tab_warn", "Warn");
		resourceValues.put("console_tab_error", "Error");
	}

	public void measureScreen(Context cxt) {
		populateDefaults();

		WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
		// Pixel size of the default display at the time of this call; the stored values are not
		// refreshed later.
		Display d = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		Logger2.logInfo("LogConsole display : " + screenWidth + "x" + screenHeight);
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * A resource color wins. On any exception the default table is used instead. An unknown name
	 * makes getIdentifier yield 0, so getColor throws and the table is consulted. A name in
	 * neither place gives white.
	 */
	public int getColor(Context cxt, String k) {
		int value = Color.WHITE;
		try {
			value = ResourceUtil.getColor3(cxt, k);
		} catch (Exception e) {
            if (resourceValues.containsKey(k)) {
                value = Color.parseColor(resourceValues.get(k));
            }
        }
		return value;
	}

	/**
	 * With isPixel, the resource dimension is returned unchanged; otherwise it passes through
	 * spToPx and is truncated to int. On a lookup failure, a dp default goes through dpToPx
	 * (console_radius 8dp at density 2 gives 16). An sp default is returned as its bare number
	 * (18sp gives 18), and an unknown key gives 0.
	 */
	public float getSize(Context cxt, String k, boolean isPixel) {
		int value = 0;
        try {
        	if (isPixel) {
        		return ResourceUtil.getDimension3(cxt, k);
        	} else {
        		value = spToPx(cxt, ResourceUtil.getDimension3(cxt, k));
        	}
        } catch (Exception e) {
            if (resourceValues.containsKey(k)) {
                String sizeStr = resourceValues.get(k);
                if (sizeStr.contains("dp")) {
                    // Defaults must be whole numbers. Integer.valueOf throws NumberFormatException
                    // on a value such as 1.5dp, and because it is thrown inside the catch block it
                    // reaches the caller.
                    value = dpToPx(cxt, Integer.valueOf(sizeStr.replace("dp", "")));
                } else if (sizeStr.contains("sp")) {
                    value = Integer.valueOf(sizeStr.replace("sp", ""));
                }
            }
        }
        return value;
    }

    /**
     * The fractional part of the pixel size is dropped by the cast, so 10.9 becomes 10.
     */
    public int getIntSize(Context cxt, String k) {
        return (int) getSize(cxt, k, true);
    }

    /**
     * A resource string comes first. On failure the default is used, or an empty string for an
     * unknown key, and the failure is logged together with whichever value was chosen.
     */
    public String getText(Context cxt, String k) {
        String value = "";
        try {
            value = ResourceUtil.getString3(cxt, k);
        } catch (Exception e) {
            if (resourceValues.containsKey(k)) {
                value = resourceValues.get(k);
            }
            Logger2.logError("string = " + value + ", e: " + e.toString());
        }
        return value;
    }
}
