/*
 * Gives screen measurements: a static density lookup, dp-to-pixel conversion built on it, and the
 * physical screen size cached in the singleton. On Huawei or Honor devices, getDensity prefers the
 * display's real-metrics density and writes that value back into the app's resource metrics.
 * screenWidth and screenHeight stay 0 until updateScreenSize has been called.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellevia.activity.utils.DeviceInfo;
import com.wellevia.activity.utils.Logger;

public class ScreenManager {

    private int screenWidth;
    private int screenHeight;

    /**
     * Other devices return the resource density unchanged. On Huawei or Honor, a differing
     * positive real density is stored into the shared Resources DisplayMetrics, so any later reads
     * of getDisplayMetrics().density in the app see it too.
     */
    public static float getDensity(Context context){
        float density = context.getResources().getDisplayMetrics().density;

        if (DeviceInfo.isHuaweiOrHonor()) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            float windowDensity = density;
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();

                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getRealMetrics(displayMetrics);
                Logger.d("windowManager displayMetrics.toString() = " + displayMetrics + ", getResources().getDisplayMetrics() = " + context.getResources().getDisplayMetrics().toString());
                // A real density of 0 or below is ignored, and the resource value is returned
                // instead.
                if (density != displayMetrics.density && displayMetrics.density > 0) {
                    context.getResources().getDisplayMetrics().density = displayMetrics.density;
                    windowDensity = displayMetrics.density;
                }
            }
         return windowDensity;
        }

        return density;
    }

    private static class InstanceHolder {
        private final static ScreenManager INSTANCE = new ScreenManager();
    }

    private ScreenManager() {
    }

    public static ScreenManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public  int dipToPx(Context activity, float dipValue) {

        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 2dp at density 2.75 gives 5.5 + 0.5 = 6.0, which becomes 6px.
        final float scale = getDensity(activity);
        Logger.i("ScreenManager dip2px density = " + scale + ", dipValue = " + dipValue);
        return (int) (dipValue * scale + 0.5f);

    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Reads the full physical display size with getRealMetrics, without subtracting system bars.
     * If the window service is missing, the previous values are kept.
     */
    public void updateScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            Logger.w( "Manager is null");
            return;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        Logger.i("ScreenManager " + screenWidth + "x" + screenHeight + ", density = " + metrics.density);
    }

    public int getScreenWidth() {
        return screenWidth;
    }
}
