/*
 * Gives one shared instance that resolves colours, dimensions and strings by resource name, and
 * falls back to built-in values when the host app has no such resource. Each getter first asks
 * ResourceUtil and, when that throws, reads the defaults map. Those defaults are filled only by
 * initDisplay, which also records the screen size. Before initDisplay runs, every fallback is
 * white, 0 or "", and getWidth and getHeight return 0.
 */
package com.brimemex.tool.console.util;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brimemex.tool.console.log.PLog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 从外部获取配置后单例管理
 * 内部预先定义了一些默认配置, 兼容不引入资源文件的情况
 */
public class ConsoleConfig {

    /**
     * Maps resource names to fallback text: colours as "#rrggbb", sizes as an integer followed by
     * "dp" or "sp", and plain strings.
     */
    private ConcurrentHashMap<String, String> defaults;
    private int displayWidth;
    private int displayHeight;

    private ConsoleConfig() {
        defaults = new ConcurrentHashMap<>();
    }

    public static ConsoleConfig getInstance() {
        // The holder class is initialised on first use, so the instance is created lazily, only
        // once, under the class-loading lock.
        return ConsoleConfig.InstanceHolder.instance;
    }

    public void initDisplay(Context context) {
        // Defaults load here rather than in the constructor; calling this again only overwrites
        // the same keys.
        loadDefaults();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        PLog.i("LogConsole display : " + displayWidth + "x" + displayHeight);
    }

    public int getColor(Context context, String colorName) {
        int color;
        try {
            color = ResourceUtil.getColor2(context, colorName);
        } catch (Exception e) {
            // Example: with no "log_console_level_error" colour resource, the default "#FF0006" is
            // parsed; an unknown name with no default gives white.
            if (defaults.containsKey(colorName)) {
                color = Color.parseColor(defaults.get(colorName));
            } else {
                color = Color.WHITE;
            }
        }
        return color;
    }

    public int getPixelSize(Context context, String dimenName) {
        // The cast truncates toward zero, so a 1.5px dimension becomes 1.
        return (int) getDimension(context, dimenName, true);
    }

    public float getDimension(Context context, String dimenName, boolean isDimen) {
        float dimen;
        try {
            // When isDimen is true, the resource is returned in pixels; when false, those pixels
            // are converted to sp.
            if (isDimen) {
                dimen = ResourceUtil.getDimension2(context, dimenName);
            } else {
                dimen = pxToSp(context, ResourceUtil.getDimension2(context, dimenName));
            }
        } catch (Exception e) {
            // A name with no default, or a default with neither unit, gives 0.
            if (!defaults.containsKey(dimenName)) {
                return 0;
            }
            String value = defaults.get(dimenName);
            if (value.contains("dp")) {
                // Example: "60dp" at density 2.0 becomes 120px. The number before the unit must be
                // an integer for Integer.valueOf to parse it.
                int valueDp = Integer.valueOf(value.replace("dp", ""));
                dimen = dpToPx(context, valueDp);
            } else if (value.contains("sp")) {
                // sp defaults are returned as the bare number without scaling, so "18sp" gives 18
                // whether or not isDimen is set.
                dimen = Integer.valueOf(value.replace("sp", ""));
            } else {
                return 0;
            }
        }
        return dimen;
    }

    public String getText(Context context, String stringName) {
        String text;
        try {
            text = ResourceUtil.getString2(context, stringName);
        } catch (Exception e) {
            if (defaults.containsKey(stringName)) {
                text = defaults.get(stringName);
            } else {
                text = "";
            }
            // Every fallback is logged, including those that find a default.
            PLog.e("string = " + text + ", e: " + e.toString());
        }
        return text;
    }

    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 1dp at density 1.5 gives 2px.
        return (int) (dpValue * scale + 0.5f);
    }

    private int pxToSp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Example: 36px at a scaledDensity of 2.0 gives 18.5, which the cast truncates to 18.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 预先定义一些默认值
     */
    private void loadDefaults() {
        defaults.put("log_console_black", "#000000");
        defaults.put("log_console_gray", "#dddddd");
        defaults.put("log_console_gray_dark", "#bbbbbb");
        defaults.put("log_console_gray_deep", "#999999");
        defaults.put("log_console_gray_light", "#eeeeee");
        defaults.put("log_console_green", "#0b8700");
        defaults.put("log_console_level_all", "#000000");
        defaults.put("log_console_level_debug", "#0070BB");
        defaults.put("log_console_level_error", "#FF0006");
        defaults.put("log_console_level_info", "#48BB31");
        defaults.put("log_console_level_warn", "#BBBB23");
        defaults.put("log_console_tab_select", "#1E90FF");
        defaults.put("log_console_white", "#ffffff");

        defaults.put("log_console_module_width", "60dp");
        defaults.put("log_console_height_tab", "40dp");
        defaults.put("log_console_text_size_log", "18sp");
        defaults.put("log_console_text_size_btn", "16sp");
        defaults.put("log_console_height_tab_second", "32dp");
        defaults.put("log_console_text_size_tab", "14sp");
        defaults.put("log_console_divider", "1dp");
        defaults.put("log_console_divider_v_margin", "5dp");
        defaults.put("log_console_indicator_height", "1dp");

        defaults.put("console_width", "80dp");
        defaults.put("console_height", "40dp");
        defaults.put("console_padding_h", "8dp");
        defaults.put("console_padding_v", "4dp");
        defaults.put("console_margin_left", "12dp");
        defaults.put("console_radius", "8dp");
        defaults.put("console_name", "WPACTLog");
        defaults.put("console_clear", "Clear");
        defaults.put("console_hide", "Hide");
        defaults.put("console_tab_all", "All");
        defaults.put("console_tab_debug", "Debug");
        defaults.put("console_tab_info", "Info");
        defaults.put("console_tab_warn", "Warn");
        defaults.put("console_tab_error", "Error");
    }

    /**
     * Zero until initDisplay has run.
     */
    public int getWidth() {
        return displayWidth;
    }

    public int getHeight() {
        return displayHeight;
    }

    private static class InstanceHolder {
        private static final ConsoleConfig instance = new ConsoleConfig();
    }

}
