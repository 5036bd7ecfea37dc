/*
 * Gathers device and app identity values (platform number, package version, OS, model, brand,
 * device ids, time-zone offset) and offers string encryption keyed by a device-bound value.
 * aesByUuid settles the AES key once and stores it in preferences under
 * preference_param_aes_key_uuid, so later encrypt and decrypt calls reuse that key. DomainUtils
 * depends on this to save its domain list and read it back. The identifier lookups check layered
 * preference stores before falling back to DeviceUtils.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.manager.SdkSessionManager;

import java.security.InvalidKeyException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 设备工具
 */
public class DeviceUtil {

    /**
     * 获取平台号
     * @return 平台号
     */
    public static int getPlatformType() {
        // Fixed constant, not derived from the device.
        return 2;
    }

    /**
     * 获取应用版本号
     *
     * @param context 上下文
     * @return 版本号
     */
    public static long getVersionCode(Context context) {
        long versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28, getLongVersionCode is used, which also carries versionCodeMajor in its
            // upper 32 bits; older platforms read the int versionCode. The result stays 0 if the
            // package lookup fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logger2.error("---GlobalDeviceUtil---" + e.getMessage());
        }
        return versionCode;
    }

    /**
     * 获取版本名称
     *
     * @param context 上下文
     * @return 版本名称
     */
    public static String getVersionName(Context context) {
        // Stays null when the lookup fails, so callers must handle a null name.
        String versionCode = null;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger2.error("---GlobalDeviceUtil---" + e.getMessage());
        } catch (Exception e) {
            Logger2.error("---GlobalDeviceUtil---" + e.getMessage());
        }

        return versionCode;
    }

    /**
     * 获取操作系统版本号
     *
     * @return 操作系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取品牌
     *
     * @return 品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Resolves an id in priority order: CORE_DEVICE_UUID from the CORE_DEVICE preference file,
     * then preference_param_unique_device_id, then DeviceUtils.getDeviceUUID. The first non-empty
     * value wins, and nothing is written back here.
     */
    public static String getDeviceId(Context context) {
        String result = "";
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        String uuid = sp.getString("CORE_DEVICE_UUID", null);

        if (!TextUtils.isEmpty(uuid)) {
            result = uuid;
        } else {
            uuid = PreferenceUtil.getString(context, "preference_param_unique_device_id");
            if (!TextUtils.isEmpty(uuid)) {
                result = uuid;
            } else {
                result = DeviceUtils.getDeviceUUID(context);
            }
        }

        return result;
    }

    /**
     * 获取dfga udid
     *
     * @param context 上下文
     * @return udid
     */
    public static String getDfgaUdid(Context context) {
        // 广告id
        String adId = PreferenceUtil.getString(context, "preference_param_advertising_id");
        // AppsFlyer id
        String appsflyerId = PreferenceUtil.getString(context, "preference_param_appsflyer_id");
        // Passes on the stored advertising id and AppsFlyer id as read, without checking them.
        return DeviceUtils.getDfgaUdid(context, adId, appsflyerId);
    }

    public static String getUniqueId(Context context) {
        String verifyPhone = SdkSessionManager.getInstance().getVerifyPhone();
        // A verified phone number from the session takes precedence; otherwise the id from
        // getDeviceId is returned.
        return !TextUtils.isEmpty(verifyPhone) ? verifyPhone : getDeviceId(context);
    }


    private static String getDeviceUuidNew(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        return sp.getString("CORE_DEVICE_UUID_NEW", null);
    }

    private static String getAesKeyUuid() {
        return PreferenceUtil.getStringWithDefault(AppContextProvider.getContext(), "preference_param_aes_key_uuid", (String) null);
    }

    private static void saveAesKeyUuid(String uuid) {
        PreferenceUtil.putString(AppContextProvider.getContext(), "preference_param_aes_key_uuid", uuid);
    }

    public static String encrypt(String data) {
        return aesByUuid(data, false);
    }

    public static String decrypt(String data) {
        return aesByUuid(data, true);
    }

    /**
     * Chooses the AES key in this order: a previously saved key; otherwise CORE_DEVICE_UUID_NEW,
     * if it is present and the strict cipher accepts it; otherwise a fresh random key. Whichever
     * key is chosen is saved before use, so the first call fixes the key that all later calls use.
     */
    private static String aesByUuid(String data, boolean isDecode) {
        String lastKeyHeadUUID = getAesKeyUuid();

        if (!TextUtils.isEmpty(lastKeyHeadUUID)) {
            data = isDecode ? CryptoUtil.decryptAes(data, lastKeyHeadUUID) : CryptoUtil.encryptAes(data, lastKeyHeadUUID);
            return data;
        }

        String uuid = getDeviceUuidNew(AppContextProvider.getContext());
        boolean isUUID = !TextUtils.isEmpty(uuid);
        if (isUUID) {
            try {
                if (isDecode) {
                    // The strict call's output is discarded; the call only tests whether the uuid
                    // works as a key, with failure shown by InvalidKeyException.
                    CryptoUtil.decryptAesStrict(data, uuid);
                } else {
                    CryptoUtil.encryptAesStrict(data, uuid);
                }
            } catch (InvalidKeyException e) {
                Logger2.error("---GlobalDeviceUtil--- aesByUUID msg : " + e.getMessage());
                // A UUID with its hyphens removed is 32 hex characters; it becomes the replacement
                // key and is saved before use.
                lastKeyHeadUUID = UUID.randomUUID().toString().replace("-", "");
                saveAesKeyUuid(lastKeyHeadUUID);
                return isDecode ? CryptoUtil.decryptAes(data, lastKeyHeadUUID) : CryptoUtil.encryptAes(data, lastKeyHeadUUID);
            }
        }

        if (isUUID) {
            //uuid可用作key，保存uuid然后使用它作为key
            saveAesKeyUuid(uuid);
            return isDecode ? CryptoUtil.decryptAes(data, uuid) : CryptoUtil.encryptAes(data, uuid);
        } else {
            //没有uuid，新建一个uuid作为key
            String newuid = UUID.randomUUID().toString().replace("-", "");
            saveAesKeyUuid(newuid);
            return isDecode ? CryptoUtil.decryptAes(data, newuid) : CryptoUtil.encryptAes(data, newuid);
        }
    }

    /**
     * 获取系统默认时区
     * @return
     */
    public static String getTimeZoneOffset() {
        // The raw offset leaves out daylight saving, and integer division truncates toward zero:
        // UTC+5:30 is 19800000 ms, which gives "+5", and UTC gives "+0". The %+d format always
        // prints a sign.
        return String.format(Locale.getDefault(), "%+d", TimeZone.getDefault().getRawOffset() / 3600000);
    }


}
