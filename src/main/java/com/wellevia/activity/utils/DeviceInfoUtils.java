/*
 * Reports device details: language, network type, SIM operator code, version and time zone. Each
 * call reads the current system state, and nothing is cached.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfoUtils {

    public static String getDeviceLanguage() {
        // A BCP 47 tag of the default locale, e.g. "en-US".
        return Locale.getDefault().toLanguageTag();
    }

    /** "wifi", "mobile", "other" or "none". */
    public static String getNetType(Context context) {
        // Any exception, such as a missing network-state permission, yields "none".
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            // No active network, or one that isn't connected, is "none". Types other than wifi and
            // mobile, e.g. ethernet, are "other".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return "other";
        } catch (Exception e) {
            return "none";
        }
    }

    public static String getSimOperatorCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The MCC and MNC digits of the SIM; a missing telephony service or a null code becomes
        // "".
        String code = manager != null ? manager.getSimOperator() : null;
        return code == null ? "" : code;
    }

    public static String getAppVersion(Context context) {
        return DeviceInfo.getVersionName(context);
    }

    public static String getTimeZone() {
        // The zone id, e.g. "Europe/Berlin".
        return TimeZone.getDefault().getID();
    }
}
