/*
 * Collects device and app values for the device JSON built in GCodeManager. Lookups that can fail
 * return a fallback such as "" instead of throwing. The app version name and code are cached in
 * static fields once read.
 */
package com.wellevia.component.gcode.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.framework.base.device.DeviceUtils;

import java.util.Locale;

public class DeviceInfo {

    private static String versionNameCache = "";
    /**
     * 1 marks "not loaded yet", so an app whose versionCode really is 1 is looked up again on
     * every call, with the same result.
     */
    private static int versionCodeCache = 1;

    public static String getDeviceUuid(Context context) {
        String result = "";
        // Only an Error from the v2 call falls back to getDeviceUUID; an Exception is logged and
        // the result stays "".
        try {
            result = DeviceUtils.getDeviceUUID_v2(context);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error err) {
            try {
                result = DeviceUtils.getDeviceUUID(context);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error err2) {
                err2.printStackTrace();
            }
        }
        return result;
    }

    public static String getDeviceType() {
        String result = "unknown";
        if (Build.MODEL != null) {
            // Spaces are stripped, e.g. "Pixel 7" becomes "Pixel7"; getDeviceModel returns the
            // same value.
            result = Build.MODEL.replaceAll(" ", "");
        }
        return result;
    }

    public static String getDeviceModel() {
        String result = "unknown";
        if (Build.MODEL != null) {
            result = Build.MODEL.replaceAll(" ", "");
        }
        return result;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context context) {
        // An empty cache, from a null versionName or a failed lookup, makes the next call query
        // the package manager again.
        if (TextUtils.isEmpty(versionNameCache)) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                if (info.versionName == null) {
                    versionNameCache = "";
                } else {
                    versionNameCache = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionNameCache;
    }

    public static String getUdid(Context context) {
        try {
            // getIdfa below returns the same value from the same call.
            return DeviceUtils.getDfgaUdid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getIdfa(Context context) {
        try {
            return DeviceUtils.getDfgaUdid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getAppVersionCode(Context context) {
        if (versionCodeCache == 1) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                versionCodeCache = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionCodeCache;
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // E.g. "zh-CN"; a locale with no country gives "zh-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

}
