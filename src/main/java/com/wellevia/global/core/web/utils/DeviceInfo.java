/*
 * Static readers of device facts: brand, model and OS release from Build, available and total
 * memory from ActivityManager in megabytes, the app package name, and a list of device names
 * gathered from several settings tables. Each memory call queries ActivityManager afresh, so
 * available memory reflects the moment of the call.
 */
package com.wellevia.global.core.web.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAvailMemString(Context context) {
        return String.valueOf(getAvailMemMb(context));
    }

    public static String getTotalMemString(Context context) {
        return String.valueOf(getTotalMemMb(context));
    }

    public static List<String> getDeviceNames(Context context) {

        // Names are added in a fixed order: Secure bluetooth_name, Global device_name, System
        // bluetooth_name, System device_name, Secure lock_screen_owner_info, then Build.MODEL.
        // Empty and null values are skipped, but duplicates are kept, so a name found in two
        // tables appears twice.
        List<String> nameList = new ArrayList<>();
        // On releases after Android 12 (API level S) the Secure bluetooth_name lookup is skipped
        // entirely.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S &&
                !TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "bluetooth_name"))) {
            nameList.add(Settings.Secure.getString(context.getContentResolver(), "bluetooth_name"));
        }
        if (!TextUtils.isEmpty(Settings.Global.getString(context.getContentResolver(), "device_name"))) {
            nameList.add(Settings.Global.getString(context.getContentResolver(), "device_name"));
        }
        if (!TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(), "bluetooth_name"))) {
            nameList.add(Settings.System.getString(context.getContentResolver(), "bluetooth_name"));
        }
        if (!TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(), "device_name"))) {
            nameList.add(Settings.System.getString(context.getContentResolver(), "device_name"));
        }
        if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "lock_screen_owner_info"))) {
            nameList.add(Settings.Secure.getString(context.getContentResolver(), "lock_screen_owner_info"));
        }
        // Always appended, so the list is never empty.
        nameList.add(Build.MODEL);
        return nameList;
    }


    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        // A null context throws NullPointerException here, since neither caller checks it.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static long getAvailMemMb(Context context) {
        // Shifting right by 20 divides bytes by 1,048,576 and drops the remainder, e.g.
        // 3,221,225,472 bytes gives 3072 MB.
        return getMemoryInfo(context).availMem >> 20;
    }

    public static long getTotalMemMb(Context context) {
        return getMemoryInfo(context).totalMem >> 20;
    }

    public static String getAppPackageName(Context context) {
        // A null context gives an empty string rather than an exception.
        if (context == null) {
            return "";
        }
        return context.getApplicationContext().getPackageName();
    }

}
