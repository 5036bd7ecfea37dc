/*
 * Static helpers that read device and host-app facts from system services and Build: bonded
 * bluetooth names, memory from ActivityManager, version strings, the package name, the debuggable
 * flag of the app context held by SdkEnvironment, and an SDK-level check.
 */
package com.wellevia.activity.utils;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.wellevia.activity.manager.SdkEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Facts about the host app and the device. */
public class AppInfo {

    /** Names of the bonded bluetooth devices; empty without the permission or an adapter. */
    public static List<String> getBluetoothNames(Context context) {
        List<String> names = new ArrayList<>();
        // Any exception, such as a missing bluetooth permission, is logged and the names gathered
        // so far are returned.
        try {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
            if (adapter != null && adapter.getBondedDevices() != null) {
                for (BluetoothDevice device : adapter.getBondedDevices()) {
                    // A device name can be null and is added as it is.
                    names.add(device.getName());
                }
            }
        } catch (Exception e) {
            Logger.e("getBluetoothNames e = " + e.getMessage());
        }
        return names;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Without the service the MemoryInfo keeps its zero fields, so both memory getters
            // return 0.
            manager.getMemoryInfo(info);
        }
        return info;
    }

    /** Total memory in MB. */
    public static long getTotalMemory(Context context) {
        // Integer division truncates: 3,900,000,000 bytes gives 3719 MB.
        return memoryInfo(context).totalMem / (1024 * 1024);
    }

    /** Available memory in MB. */
    public static long getMemory(Context context) {
        return memoryInfo(context).availMem / (1024 * 1024);
    }

    public static String getAppVersion(Context context) {
        return DeviceInfo.getVersionName(context);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Whether the host app is debuggable. */
    public static boolean isDebuggable() {
        Context context = SdkEnvironment.getInstance().getAppContext();
        // False when no app context is set yet.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether the system reports the soft keyboard's insets to the window (Android 11 and up). */
    public static boolean isSupported() {
        // VERSION_CODES.R is API level 30.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
