/*
 * Two static helpers: one checks whether the calling process is currently the foreground process,
 * the other compares dot-separated numeric version strings segment by segment.
 */
package com.wellevia.global.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class AppUtils {

    /**
     * Looks for this process's pid in the system's running-process list and returns true only when
     * that entry has foreground importance; any other importance, or no matching entry, gives
     * false.
     */
    public static boolean isAppInForeground(Context context) {
        int myPid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == myPid && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 1 when version2 is the greater, -1 when version1 is, and 0 when they are equal. An
     * empty version1 returns 1 even if version2 is also empty. For example, "1.10" against "1.9"
     * gives -1.
     */
    public static int compareVersion(String version1, String version2) {
        /*======版本号为空视为较小======*/
        if (TextUtils.isEmpty(version1)) {
            return 1;
        }
        if (TextUtils.isEmpty(version2)) {
            return -1;
        }
        if (version1.equals(version2)) {
            return 0;
        }
        int result = 0;

        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");

        /*======返回长度较长的位数======*/
        int len = 0;
        if (versionArr1.length > versionArr2.length) {
            len = versionArr1.length;
        } else {
            len = versionArr2.length;
        }

        /*遍历，逐位比较*/
        for (int i = 0; i < len; i++) {
            /*哪一个先遍历完，哪个就小*/
            if (versionArr1.length == i) {
                // A shorter version with an equal prefix counts as smaller: "1.2" against "1.2.0"
                // returns 1 here at i = 2.
                return 1;
            } else if (versionArr2.length == i) {
                return -1;
            }
            // Segments are compared as integers, so "01" equals "1"; a non-numeric segment makes
            // parseInt throw NumberFormatException.
            int diff = Integer.parseInt(versionArr2[i]) - Integer.parseInt(versionArr1[i]);
            if (diff != 0) {
                if (diff < 0) {
                    return -1;
                } else {
                    return 1;
                }
            }
        }

        // Reached only when every segment matches numerically but the strings differ, e.g. "1.01"
        // against "1.1".
        return result;
    }
}
