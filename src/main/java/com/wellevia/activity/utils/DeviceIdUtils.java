/*
 * Gives the device id, two ids made for this install, and the host's version code. Generated ids
 * live in one private preferences file, so they stay the same until the app's data is cleared.
 * getNdid combines the other two.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/** Ids of this device, kept in the SDK's preferences once made. */
public class DeviceIdUtils {
    private static final String SP_NAME = "activity_sdk_device_id";

    /**
     * Returns the value under key, making and saving a random UUID the first time it is empty, so
     * each key gets its own id.
     */
    private static String stored(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String value = sp.getString(key, "");
        if (TextUtils.isEmpty(value)) {
            value = UUID.randomUUID().toString();
            // apply() writes in the background; the value is returned at once either way.
            sp.edit().putString(key, value).apply();
        }
        return value;
    }

    /** The system's ANDROID_ID, or an id made once for this install. */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.e("getDeviceId e = " + e.getMessage());
        }
        // A null, empty or unreadable ANDROID_ID falls back to the saved "device_id".
        return TextUtils.isEmpty(id) ? stored(context, "device_id") : id;
    }

    public static String getUdid(Context context) {
        return stored(context, "udid");
    }

    public static String getNdid(Context context) {
        // Hash of the device id followed by the udid, with no separator between them.
        return HashUtils.md5(getDeviceId(context) + getUdid(context));
    }

    /** The host app's version code. */
    public static long getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (Exception e) {
            // Any failure in the lookup gives version code 1.
            return 1;
        }
    }
}
