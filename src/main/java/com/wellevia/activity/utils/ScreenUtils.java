/*
 * Reads screen geometry for an Activity: status bar height, display cutouts (notches) and whether
 * a navigation bar takes up screen space. hasNotch uses window insets on API 28 and above, and
 * below that picks one of four private reflection or feature probes by manufacturer name.
 * hasDisplayCutout and hasNavigationBar compare the decor view's on-screen offset and the content
 * view's bounds against the display. Because these values come from the live decor view, they are
 * only meaningful once the window is attached and laid out.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtils {

    /**
     * Looks up the framework dimen by name and converts it to pixels; if the identifier is not
     * found (0), it falls back to reflection. The result is 0 when both paths fail.
     */
    public static int getStatusBarHeight(Context context){
        int result = 0;
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        else {
            // Reads the static field through a fresh instance of the internal dimen class; any
            // reflection failure is logged and leaves the result at 0.
            try {
                Class<?> dim = Class.forName("com.android.internal.R$dimen");
                Object dimInstance = dim.newInstance();
                result = Integer.parseInt(dim.getField("status_bar_height").get(dimInstance).toString());
            } catch (Exception e) {
                Logger.e("getStatusBarHeight Exception e = " + e.getMessage());
            }
        }
        Logger.d("statusBarHeight=" + result);
       return result;
    }

    /**
     * Calls a static vendor method by reflection; on devices without that class the exception is
     * caught and false is returned.
     */
    private static boolean hasNotchHuawei(Activity ctx) {
        try {
            Class HwNotchSizeUtil = ctx.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (boolean) HwNotchSizeUtil.getMethod("hasNotchInScreen").invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            Logger.e("hasNotchHw Exception e = " + e.getMessage());
            return false;
        }
    }

    /**
     * A plain package-manager feature query, so no reflection or exception handling is needed.
     */
    private static boolean hasNotchOppo(Activity ctx) {
        return ctx.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Invokes a static isFeatureSupport(int) with the argument 32 by reflection; any failure is
     * logged and yields false.
     */
    private static boolean hasNotchVivo(Activity ctx) {
        boolean hasNotch = false;
        try {
            Class ftFeature = Class.forName("android.util.FtFeature");
            return (boolean) ftFeature.getMethod("isFeatureSupport", int.class).invoke(ftFeature, 32);
        } catch (Exception e) {
            Logger.e("hasNotchVIVO Exception e = " + e.getMessage());
            return hasNotch;
        }
    }

    /**
     * Reads an integer system property through the hidden SystemProperties.getInt with a default
     * of 0; only the value 1 counts as a notch.
     */
    private static boolean hasNotchXiaomi(Activity ctx) {
        boolean hasNotch = false;
        try {
            Class systemPropertiesCls = Class.forName("android.os.SystemProperties");
            Method getInt = systemPropertiesCls.getMethod("getInt", String.class, int.class);
            hasNotch = ((Integer) getInt.invoke(systemPropertiesCls, "ro.miui.notch", 0)) == 1;
        } catch (Exception e) {
            Logger.e("hasNotchXiaoMi Exception e = " + e.getMessage());
        }
        return hasNotch;
    }

    /**
     * Returns true only on API 28 and above, in landscape, when the window is not in short-edges
     * cutout mode and the decor view starts to the right of the screen's left edge. For example, a
     * decor view at x = 80 gives true, and one at x = 0 gives false.
     */
    public static boolean hasDisplayCutout(Activity activity) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 28) {
            try {
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                DisplayCutout displayCutout = null;
                if (windowInsets != null) {
                    displayCutout = windowInsets.getDisplayCutout();
                    Logger.d("isCutOut displayCutout " + windowInsets.hasInsets());
                } else {
                    Logger.d("isCutOut windowInsets is null");
                }
                // isCutOut and the dimension logs below are diagnostic only; the returned value
                // does not depend on them.
                boolean isCutOut = displayCutout != null;
                boolean cutOutDisPlayShow = activity.getWindow().getAttributes().layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                Logger.d("isAdapterCutOutError isCutOut :" + isCutOut + ", cutOutDisPlayShow = " + cutOutDisPlayShow);
                if (!cutOutDisPlayShow && activity.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    Logger.d("isAdapterCutOutError getDecorView height = " + activity.getWindow().getDecorView().getHeight() +
                                ", width = " + activity.getWindow().getDecorView().getWidth());
                    Logger.d("isAdapterCutOutError content height = " + activity.getWindow().findViewById(android.R.id.content).getHeight() +
                                ", width = " + activity.getWindow().findViewById(android.R.id.content).getWidth());
                    int[] screen = new int[2];
                    activity.getWindow().getDecorView().getLocationOnScreen(screen);
                    Logger.d("isAdapterCutOutError screen[0] = " + screen[0] + ", screen[1] = " + screen[1]);
                    // The status bar height is computed here only so that it can be logged.
                    Logger.d("isAdapterCutOutError getStatusBarHeight = " + getStatusBarHeight(activity));
                    // A positive left offset means the system shifted the window sideways, which
                    // this method treats as a cutout being avoided.
                    if (screen[0] > 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                Logger.e("isCutOut error:" + e.toString());
            }
        }
        return false;
    }

    /**
     * On API 28 and above, a window that is not in short-edges mode is reported as having no
     * notch, whatever the hardware has.
     */
    public static boolean hasNotch(Activity activity) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 28) {
            int cutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
            if (cutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                Logger.d("isCutOut not LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                return false;
            }
            DisplayCutout displayCutout = null;
            try {
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    displayCutout = windowInsets.getDisplayCutout();
                    Logger.d("isCutOut displayCutout");
                } else {
                    Logger.d("isCutOut windowInsets is null");
                }
            } catch (Exception e) {
                Logger.e("isCutOut error:" + e.toString());
            }
            // Null insets, a null cutout or a caught exception all give false.
            return displayCutout != null;
        } else {
            // Below API 28 the manufacturer is matched without regard to case; an empty or
            // unmatched name gives false.
            final String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) {
                return false;
            }
            if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                return hasNotchHuawei(activity);
            }
            else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                return hasNotchXiaomi(activity);
            }
            else if (manufacturer.equalsIgnoreCase("oppo")) {
                return hasNotchOppo(activity);
            }
            else if (manufacturer.equalsIgnoreCase("vivo")) {
                return hasNotchVivo(activity);
            }
        }
        return false;
    }

    /**
     * Compares the real display size with the content view's far edge, shifted by the decor view's
     * on-screen offset. Portrait example: real height 2340, content bottom 2214 and offset 0 give
     * true; the same bottom with offset 126 adds up to 2340 and gives false. A null activity,
     * view, window manager or display, or any exception, gives false.
     */
    public static boolean hasNavigationBar(Activity activity) {
        boolean hasNavigationBar = false;
        try {
            if (activity != null) {
                Window window = activity.getWindow();
                View viewContent = window.getDecorView().findViewById(android.R.id.content);
                if (viewContent != null) {
                    WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null) {
                        Display display = windowManager.getDefaultDisplay();
                        if (display != null) {
                            Point point = new Point();
                            // getRealSize includes the areas taken by system bars, so any gap
                            // between it and the content edge shows space taken by a bar.
                            display.getRealSize(point);
                            int[] screen = new int[2];
                            activity.getWindow().getDecorView().getLocationOnScreen(screen);
                            // In landscape the navigation bar is assumed to sit at the side, so
                            // widths are compared instead of heights.
                            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                Logger.d("viewContent.getRight = " + viewContent.getRight() + ", point.x = " + point.x +", screen[0] = " + screen[0]);
                                // When the decor view is shifted right, the content's right edge
                                // is relative to the decor view and must have the offset added to
                                // reach screen coordinates.
                                if (screen[0] > 0) {
                                    return point.x != viewContent.getRight() + screen[0];
                                }
                                return point.x != viewContent.getRight();
                            }
                            Logger.d("viewContent.getBottom = " + viewContent.getBottom() + ", point.y = " + point.y + ", screen[1] = " + screen[1]);
                            if (screen[1] > 0) {
                                return point.y != viewContent.getBottom() + screen[1];
                            }
                            return point.y != viewContent.getBottom();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

}
