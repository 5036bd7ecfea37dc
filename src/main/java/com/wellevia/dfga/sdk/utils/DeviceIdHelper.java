/*
 * Reads the identifiers and device properties that events report, from the framework's DeviceUtils
 * and CacheUtils, stored preferences, system services and Build. Most getters pass their result
 * through orNull so an empty value becomes "NULL", and those that call system services catch any
 * exception and return "NULL" as well. getCachedOaid, getDeviceTime and getResolution return raw
 * values. The class keeps no state; each call reads afresh.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.wellevia.dfga.sdk.device.PreferencesTools;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.framework.base.utils.CacheUtils;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * The device's identifiers and properties as the events report them; a value that cannot be read
 * is the literal "NULL".
 */
public class DeviceIdHelper {
    /**
     * The text every failure path returns; getUniqueDeviceId compares incoming ids against it, so
     * callers must pass back this exact text.
     */
    private static final String NULL = "NULL";

    /**
     * TextUtils.isEmpty is true for null and for "", so both become "NULL".
     */
    private static String orNull(String value) {
        return TextUtils.isEmpty(value) ? NULL : value;
    }

    public static String getAdId(Context context) {
        // An id that was never stored yields "NULL" as the default.
        return PreferencesTools.getStringOr(context, "preference_ad_id", NULL);
    }

    public static String getAfid(Context context) {
        return PreferencesTools.getStringOr(context, "preference_af_id", NULL);
    }

    /** The advertising identifier of this platform: the cached OAID. */
    public static String getIdfa(Context context) {
        return orNull(DeviceUtils.getOAID(context));
    }

    public static String getVendorId(Context context) {
        return orNull(DeviceUtils.getVAID(context));
    }

    public static String getNewDeviceId(Context context) {
        return orNull(DeviceUtils.getDeviceUUID_v2(context));
    }

    /** The OAID, else the adId, else the afId, else the device uuid. */
    public static String getUniqueDeviceId(Context context, String adId, String afid) {
        // Ids passed in as "NULL" become null again, so DeviceUtils sees them as absent rather
        // than taking the literal text as an id.
        return orNull(DeviceUtils.getDfgaUdid(context, NULL.equals(adId) ? null : adId, NULL.equals(afid) ? null : afid));
    }

    public static String getDeviceId(Context context) {
        return orNull(DeviceUtils.getDeviceUUID(context));
    }

    public static String getCachedOaid(Context context) {
        return CacheUtils.getMiitOAID(context);
    }

    public static String getUuid(Context context) {
        // The same value as getNewDeviceId, the v2 device uuid.
        return getNewDeviceId(context);
    }

    public static String getIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in the order interfaces and their
            // addresses are listed; IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.d("DeviceIdHelper", "getIpAddress: " + e);
        }
        // No match, or any exception during the scan, gives "NULL".
        return NULL;
    }

    /** "WIFI", "MOBILE", "ETHERNET", "OTHER" or "NONE". */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            // No active network gives null capabilities and so "NONE"; an exception gives "NULL"
            // instead, keeping the two cases apart.
            if (capabilities == null) {
                return "NONE";
            }
            // Checked in this order, so a network with both Wi-Fi and cellular transports reports
            // "WIFI".
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "WIFI";
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "MOBILE";
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return "ETHERNET";
            }
            return "OTHER";
        } catch (Exception e) {
            return NULL;
        }
    }

    public static String getSsid(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            // Missing connection info yields "NULL", as does an empty SSID.
            return info == null ? NULL : orNull(info.getSSID());
        } catch (Exception e) {
            return NULL;
        }
    }

    public static String getCarrier(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return orNull(manager.getNetworkOperatorName());
        } catch (Exception e) {
            return NULL;
        }
    }

    public static String getSimOperatorCode(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator gives the SIM's MCC and MNC digits as one string.
            return orNull(manager.getSimOperator());
        } catch (Exception e) {
            return NULL;
        }
    }

    public static String getDeviceType() {
        return orNull(Build.MANUFACTURER);
    }

    public static String getOsType() {
        return "Android";
    }

    public static String getCountry(Context context) {
        // Taken from the first locale of the app's resource configuration.
        return orNull(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    public static String getLanguage(Context context) {
        return orNull(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    public static String getDeviceModel() {
        return orNull(Build.MODEL);
    }

    public static String getDeviceName() {
        return orNull(Build.DEVICE);
    }

    public static String getSystemVersion() {
        return orNull(Build.VERSION.RELEASE);
    }

    public static long getDeviceTime() {
        return System.currentTimeMillis();
    }

    /** Width x height in pixels, for example "1080x2400". */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * True as soon as any one of the four fixed paths exists; only file existence is checked.
     */
    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getMainBoard() {
        return orNull(Build.BOARD);
    }

    public static String getCurrentTime(String format) {
        // A new formatter on each call, so no SimpleDateFormat instance is shared between threads;
        // an invalid pattern throws IllegalArgumentException, which is not caught here.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }
}
