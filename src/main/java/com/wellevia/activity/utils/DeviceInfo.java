/*
 * Reads the app's version name and code from PackageManager and keeps them in static fields so
 * later calls skip the lookup. It also reports the device model, OS release and brand from Build.
 * The brand check gates fixHuaweiWebViewSize, which compares the resource density with the
 * display's real density and nudges a WebView's layout height when they differ.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

public class DeviceInfo {

    /**
     * Empty means not loaded yet, so getVersionName keeps retrying until a non-empty name is
     * stored.
     */
    private static String cachedVersionName = "";
    /**
     * A value of 1 is read as not loaded, so while the package reports version code 1 the lookup
     * repeats on every call.
     */
    private static int cachedVersionCode = 1;

    public DeviceInfo() {
    }

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(cachedVersionName)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo pInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                // A null versionName is stored as empty, which leaves the cache in its not-loaded
                // state.
                cachedVersionName = pInfo.versionName == null ? "" : pInfo.versionName;
            } catch (Exception e) {
                // On failure the error is only logged and the current cached value is returned,
                // which is empty on a first call.
                Logger.e("getVersionName Exception e = " + e.getMessage());
            }
        }
        return cachedVersionName;
    }

    public static int getVersionCode(Context context) {
        if (cachedVersionCode == 1) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo pInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                cachedVersionCode = pInfo.versionCode;
            } catch (Exception e) {
                // On failure the cached value, 1 on a first call, is returned unchanged.
                Logger.e("getVersionCode Exception e = " + e.getMessage());
            }
        }

        return cachedVersionCode;
    }

    public static String getModelName() {
        // Spaces are stripped, so "Pixel 7" becomes "Pixel7"; a null model yields "unknown".
        String deviceName = (Build.MODEL != null) ? Build.MODEL.replaceAll(" ", "") : "unknown";
        return deviceName;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isHuaweiOrHonor()
    {
        // Case-insensitive, so "HUAWEI" and "Honor" both match; a null BRAND gives false.
        return ("honor".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.BRAND));
    }

    public static String getDeviceModel()
    {
        // Same stripping rule as getModelName: spaces removed, "unknown" when MODEL is null.
        String deviceModel = (Build.MODEL != null) ? Build.MODEL.replaceAll(" ", "") : "unknown";
        return deviceModel;
    }

    public static void fixHuaweiWebViewSize(WebView webView){
        // 判断机型是否是华为
        if(DeviceInfo.isHuaweiOrHonor()) {
            WindowManager windowManager = (WindowManager) webView.getContext().getSystemService(Context.WINDOW_SERVICE);
            // Density the app's resources report, compared below with the physical display's
            // density.
            float logicDensity = webView.getContext().getResources().getDisplayMetrics().density;
            if (windowManager != null) {
                Display defaultDisplay = windowManager.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // getRealMetrics fills the metrics for the whole physical display.
                defaultDisplay.getRealMetrics(displayMetrics);
                Logger.d("windowManager displayMetrics.toString() = " + displayMetrics +
                        ", getResources().getDisplayMetrics() = " + webView.getContext().getResources().getDisplayMetrics().toString() + ", webView.scale = " + webView.getScale());

                // Acts only when the two densities differ and the real one is positive, e.g. 2.75
                // from resources against 3.0 from the display.
                if (logicDensity != displayMetrics.density && displayMetrics.density > 0) {
                    Logger.d("checkHuaWeiWebViewSize requestLayout");
                    ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                    // Growing the height by one pixel and reassigning the params makes the WebView
                    // lay out again.
                    layoutParams.height += 1;
                    webView.setLayoutParams(layoutParams);
                }
            }
        }

    }
}
