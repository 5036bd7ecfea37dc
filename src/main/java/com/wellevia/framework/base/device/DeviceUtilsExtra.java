/*
 * Supplies extra device-identifier lookups, mostly as thin reads of CacheUtils. The Android ID,
 * device ID, IMEI, MAC address and serial-number getters return an empty string without reading
 * anything. The two UUID getters read a CORE_DEVICE SharedPreferences file: one under a newer key
 * with a migration step, the other under an older key with a fallback.
 */
package com.wellevia.framework.base.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellevia.framework.base.utils.CacheUtils;

public class DeviceUtilsExtra {

    private static final String TAG = "--DeviceUtilsExtra--";

    public static String getAndroidId(Context context) {
        // Callers must treat the empty string as no value.
        return "";
    }

    public static String getCoreMiitErrorCode(Context context) {
        return CacheUtils.getCoreMiitErrorCode(context);
    }

    public static String getDeviceId(Context context) {
        return "";
    }

    public static String getExistDeviceUUID(Context context) {
        // This key differs from getOldDeviceUUID's CORE_DEVICE_UUID, so neither method sees the
        // other's value.
        final String CORE_DEVICE_SHARE_PREF = "CORE_DEVICE";
        final String KEY_CORE_DEVICE_UUID = "CORE_DEVICE_UUID_NEW";
        SharedPreferences sp = context.getSharedPreferences(CORE_DEVICE_SHARE_PREF, Context.MODE_PRIVATE);
        String deviceId = sp.getString(KEY_CORE_DEVICE_UUID, null);
        // Only a missing key triggers the fallback; a stored empty string is returned as it is.
        // The storage copy is saved with commit, which writes synchronously, while a null or empty
        // fallback is returned without saving.
        if (deviceId == null) {
            deviceId = CacheUtils.readDeviceId(context);
            if (!TextUtils.isEmpty(deviceId)) {
                sp.edit().putString(KEY_CORE_DEVICE_UUID, deviceId).commit();
            }
        }

        return deviceId;
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getMiitVAID(Context context) {
        return CacheUtils.getMiitVAID(context);
    }

    @Deprecated
    public static String getOldDeviceUUID(Context context) {
        final String CORE_DEVICE_SHARE_PREF = "CORE_DEVICE";
        final String KEY_CORE_DEVICE_UUID = "CORE_DEVICE_UUID";
        SharedPreferences sp = context.getSharedPreferences(CORE_DEVICE_SHARE_PREF, Context.MODE_PRIVATE);
        String deviceId = sp.getString(KEY_CORE_DEVICE_UUID, null);
        // Computed before the check, so DeviceUtils.getDeviceUUID runs, with its reflective lookup
        // and possible write to the getNdid store, even when the preference value is the one
        // returned.
        String backup = DeviceUtils.getDeviceUUID(context);
        if (deviceId != null) {
            return deviceId;
        }

        return backup;
    }

    public static String getSerialNumber() {
        return "";
    }

    public static void setAdid(Context context, String adid) {
        CacheUtils.setAdid(context, adid);
    }
}
