/*
 * Reads this app's own version data from PackageManager and checks whether another package is
 * installed, turning lookup failures into "", 0 or false. getVersionInfo joins the two version
 * values as "<name>_<code>", for example "1.2.0_120", or "_0" when both lookups fail.
 * getAllThreads returns the threads known to Thread.getAllStackTraces().
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 包相关的工具类
 */
public class PackageUtils {

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            // A null or empty versionName is normalised to "", so callers never receive null.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取当前所有的线程
     *
     * @return 返回当前所有的线程
     */
    public static Set<Thread> getAllThreads() {
        Set<Thread> threads = new HashSet<>();
        try {

            Map<Thread, StackTraceElement[]> traces = Thread.getAllStackTraces();
            Set<Thread> keys = traces.keySet();
            // The returned set is the map's key set, not the HashSet created above; that empty
            // HashSet is returned only if the call throws.
            threads = keys;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return threads;
    }

    public static boolean hasPackage(Context context, String pkgName) {
        boolean hasPkg = false;
        PackageInfo pkgInfo = null;
        try {
            // getPackageInfo reports an absent package by throwing NameNotFoundException, which
            // leaves hasPkg false.
            pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            if (pkgInfo != null) {
                hasPkg = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            //ignore
        }
        return hasPkg;
    }

    public static long getVersionCode(Context ctx) {
        long versionCode = 0;
        try {
            PackageInfo packInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // From API 28 (P), getLongVersionCode also carries versionCodeMajor in the high 32
            // bits; older releases only offer the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packInfo.getLongVersionCode();
            } else {
                versionCode = packInfo.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getVersionInfo(Context context) {
        StringBuilder versionInfo = new StringBuilder();
        versionInfo.append(getAppVersionName(context))
                .append("_").append(getVersionCode(context));
        return versionInfo.toString();
    }
}
