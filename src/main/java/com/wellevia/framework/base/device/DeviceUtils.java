/*
 * Exposes the device-identifier API as static calls that delegate to DeviceUniqueIdManager or
 * CacheUtils. The deprecated MiitSDKListener variants are adapters: they wrap the listener in an
 * OnGetDeviceUUIDCallback and pass the uuid to onMiitSDKFinishValidation, with MAIN_LAND as the
 * default access type. The synchronous OAID and VAID getters read values cached by earlier
 * requests rather than querying anything.
 */
package com.wellevia.framework.base.device;

import android.content.Context;

import com.wellevia.framework.base.ad.BaseframeworkAccessType;
import com.wellevia.framework.base.log.BaseLogUtil;
import com.wellevia.framework.base.utils.CacheUtils;

/**
 * 获取统计标识符
 */
public final class DeviceUtils {
    /**
     * @Description: 不采集adid的情况下返回.
     */
    public static String getDeviceUUID(Context context) {
        // Never generates or persists a new identifier, and returns an empty string when no store
        // has one.
        return DeviceUniqueIdManager.getDeviceUUID(context);
    }

    /**
     * @Description: 根据accessType获取adid. 是否采集adid影响deviceId
     */
    public static void getDeviceUUID(Context context, BaseframeworkAccessType accessType, OnGetDeviceUUIDCallback callback) {
        // accessType chooses which advertising ID is cached before getDeviceUUID_v2 computes the
        // identifier handed to callback.
        DeviceUniqueIdManager.getDeviceUUID(context, accessType, callback);
    }

    /**
     * @Description: 通过MiitSDKListener回调获取device uuid. 已废弃
     *
     * @see DeviceUtils#getDeviceUUID(Context, BaseframeworkAccessType, OnGetDeviceUUIDCallback)
     */
    @Deprecated
    public static void getDeviceUUID(Context context, BaseframeworkAccessType accessType, final MiitSDKListener miitSDKListener) {
        getDeviceUUID(context, accessType, new OnGetDeviceUUIDCallback() {
            @Override
            public void onResult(String uuid) {
                // The listener's parameter is named oaid, but it receives the device uuid, which
                // equals the OAID only when no stored identifier or ADID outranked it.
                miitSDKListener.onMiitSDKFinishValidation(uuid);
            }
        });
    }

    /**
     * @Description: 以MAIN_LAND获取device uuid并通过MiitSDKListener回调. 已废弃
     *
     * @see DeviceUtils#getDeviceUUID(Context, BaseframeworkAccessType, MiitSDKListener)
     */
    @Deprecated
    public static void getDeviceUUID(Context context, final MiitSDKListener miitSDKListener) {
        // Routes through the deprecated overload above, so both adapters share one path.
        getDeviceUUID(context, BaseframeworkAccessType.MAIN_LAND, new OnGetDeviceUUIDCallback() {
            @Override
            public void onResult(String uuid) {
                miitSDKListener.onMiitSDKFinishValidation(uuid);
            }
        });
    }

    /**
     * @Description: deviceId为空时依次使用adid和oaid, 都没有时生成随机uuid
     *
     * @see  DeviceUniqueIdManager#getDeviceUUID_v2(Context)
     */
    public static String getDeviceUUID_v2(Context context) {
        // Unlike getDeviceUUID, this writes whatever it returns back to both identifier stores.
        return DeviceUniqueIdManager.getDeviceUUID_v2(context);
    }

    public static String getDfgaUdid(Context context) {
        // With both IDs null, the result is the cached OAID if usable, otherwise
        // getDeviceUUID_v2's value.
        return DeviceUniqueIdManager.getDfgaUdid(context, null, null);
    }

    public static String getDfgaUdid(Context context, String adId, String afId) {
        return DeviceUniqueIdManager.getDfgaUdid(context, adId, afId);
    }

    /**
     * @Description: 替换为getOAID
     *
     * @see DeviceUtils#getOAID
     */
    @Deprecated
    public static String getMiitOAID(Context context) {
        return getOAID(context);
    }

    /**
     * @Description: 获取oaid
     *
     * @see CacheUtils#getMiitOAID
     */
    public static String getOAID(Context context) {
        return CacheUtils.getMiitOAID(context);
    }

    /**
     * @Description: 获取vaid
     *
     * @see CacheUtils#getMiitVAID
     */
    public static String getVAID(Context context) {
        return CacheUtils.getMiitVAID(context);
    }

    /**
     * @Description: 调试相关
     */
    public static void setDebug(boolean bool) {
        // Changes only BaseLogUtil's client logging; identifier resolution is unaffected.
        BaseLogUtil.setLogStatusClient(bool);
    }

    /**
     * @Description: 设置oaid的来源
     *
     * @see CacheUtils
     */
    public static void setOAIDSource(OAIDSourceType sourceType) {
        CacheUtils.setOAIDSource(sourceType);
    }

    /**
     * @Description: 已废弃, 不做任何处理
     */
    @Deprecated
    public static void setSdkType(Context context, String sdkType) {
    }

    /**
     * Receives the identifier that getDeviceUUID_v2 computed after the advertising-ID request
     * answered.
     */
    public interface OnGetDeviceUUIDCallback {
        void onResult(String uuid);
    }
}
