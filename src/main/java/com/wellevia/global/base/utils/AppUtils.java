package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.verify.domain.DomainVerificationManager;
import android.content.pm.verify.domain.DomainVerificationUserState;
import android.os.Build;

import java.util.Map;

/**
 * Facts about this app and other installed apps.
 */
public class AppUtils {

    /**
     * The app's own URL scheme: its package name.
     */
    public static String getUrlScheme(Context context) {
        return context.getPackageName();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask only whether the package is there. NameNotFoundException is read as not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // The label is a CharSequence; String.valueOf turns it into a String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * Android 12+: whether the user still has to allow this app to open the Yandex login's
     * redirect domain (yx&lt;clientId&gt;.oauth.yandex.ru), which is neither verified nor selected.
     */
    public static boolean shouldVerifyDomain(Context context, String clientId) {
        // DomainVerificationManager exists only from Android 12 (S). Earlier devices never need
        // the prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        }
        DomainVerificationManager manager = context.getSystemService(DomainVerificationManager.class);
        if (manager == null) {
            return false;
        }
        try {
            DomainVerificationUserState state = manager.getDomainVerificationUserState(context.getPackageName());
            if (state == null) {
                return false;
            }
            Map<String, Integer> hosts = state.getHostToStateMap();
            // For example, clientId "abc" gives "yxabc.oauth.yandex.ru". A host the app does not
            // declare is absent from the map, which gives false.
            Integer hostState = hosts.get("yx" + clientId + ".oauth.yandex.ru");
            // Only DOMAIN_STATE_NONE asks for the prompt, since a verified or user-selected host
            // already opens this app. The null check comes first because unboxing null would
            // throw.
            return hostState != null && hostState == DomainVerificationUserState.DOMAIN_STATE_NONE;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Logs the app's package, version and SDK levels (for the integration checks).
     */
    public static void printAppInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo app = context.getApplicationInfo();
            Logger2.debug("---AppUtils--- package=" + context.getPackageName()
                    + " versionName=" + info.versionName
                    + " versionCode=" + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode)
                    + " targetSdk=" + app.targetSdkVersion + " minSdk=" + app.minSdkVersion
                    + " device sdk=" + Build.VERSION.SDK_INT);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error("---AppUtils--- printAppInfo: " + e.getMessage());
        }
    }
}
