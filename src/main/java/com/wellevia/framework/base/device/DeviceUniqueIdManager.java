/*
 * Resolves a persistent device identifier from several stores and from advertising IDs. The
 * synchronous getDeviceUUID tries a reflective DeviceInfo.getDid, then the getNdid copy, then the
 * readDeviceId copy kept by CacheUtils. getDeviceUUID_v2 builds on it, falling back to the cached
 * ADID, then the OAID, then a random value, and writes the result back to both copies so later
 * lookups return the same value. The callback variant first refreshes the advertising ID for the
 * access type. getDfgaUdid prefers the cached OAID before delegating to getDeviceUUID_v2.
 */
package com.wellevia.framework.base.device;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.framework.base.PasswordValidator;
import com.wellevia.framework.base.ad.AdvertiseIdCallback;
import com.wellevia.framework.base.ad.AdvertiseIdManager;
import com.wellevia.framework.base.ad.BaseframeworkAccessType;
import com.wellevia.framework.base.ad.DeviceConstants;
import com.wellevia.framework.base.log.BaseLogUtil;
import com.wellevia.framework.base.utils.CacheUtils;

import java.util.UUID;

class DeviceUniqueIdManager {
    private static final String TAG = "--DeviceUniqueIdManager--";

    /**
     * @Description: 获取设备uuid, 依次尝试cloudInfo、sp和sd
     */
    public static String getDeviceUUID(Context context) {
        String uuid = null;
        try {
            // getDid is called as a static method with a null receiver. If the class or method is
            // missing, or the call throws, the error is logged and the cached copies are tried
            // instead.
            uuid = (String) Class.forName("com.wellevia.cloud.info.DeviceInfo").getMethod("getDid").invoke(null);
        } catch (Exception e) {
            BaseLogUtil.e(TAG + " getDeviceUUID error: " + e.getMessage());
        }
        if (!TextUtils.isEmpty(uuid)) {
            // 直接返回cloudInfo中的uuid
            BaseLogUtil.d(TAG + " return uuid in cloudInfo: " + uuid);
            return uuid;
        } else {
            uuid = CacheUtils.getNdid(context);
            if (!TextUtils.isEmpty(uuid)) {
                BaseLogUtil.d(TAG + " return uuid in sp: " + uuid);
                return uuid;
            } else {
                // A value found only in the readDeviceId store is copied into the getNdid store,
                // so the next call stops at the earlier step.
                uuid = CacheUtils.readDeviceId(context);
                if (!TextUtils.isEmpty(uuid)) {
                    CacheUtils.setNdid(context, uuid);
                    BaseLogUtil.d(TAG + " return uuid in sd:  " + uuid);
                    return uuid;
                }
                else {
                    // Returns an empty string rather than null when no store has a value.
                    // NULL_VALUE entries are returned as they are; only getDeviceUUID_v2 screens
                    // them out.
                    return "";
                }
            }
        }
    }

    /**
     * @Description: 根据accessType获取广告标识并缓存, 然后通过回调返回getDeviceUUID_v2的结果
     */
    public static void getDeviceUUID(final Context context, final BaseframeworkAccessType accessType, final DeviceUtils.OnGetDeviceUUIDCallback callback) {
        // Returns at once; the result is delivered only through callback, whenever
        // AdvertiseIdManager calls onResult.
        AdvertiseIdManager.getInstance().requestAdvertiseId(context, accessType, new AdvertiseIdCallback() {
            @Override
            public void onResult(AdvertiseIdResult advertiseIdResult) {
                BaseLogUtil.d(TAG + advertiseIdResult.toString());
                // 国内存入OAID, 设备标记源
                if (accessType == BaseframeworkAccessType.APP || accessType == BaseframeworkAccessType.MAIN_LAND) {
                    CacheUtils.setMiitOAID(context, advertiseIdResult.getAdvertiseId());
                }
                // 海外存入ADID, 设备标记源
                if (accessType == BaseframeworkAccessType.OVERSEA) {
                    CacheUtils.setAdid(context, advertiseIdResult.getAdvertiseId());
                }
                // The freshly cached ID matters only if getDeviceUUID finds nothing, because an
                // existing stored identifier takes priority.
                String uuid = DeviceUtils.getDeviceUUID_v2(context);
                callback.onResult(uuid);
            }
        });
    }

    /**
     * @Description: 包含adid和miit_oaid
     */
    public static String getDeviceUUID_v2(Context context) {
        // The final value is written to the getNdid store on every call, so after the first call
        // this line returns it. ADID and OAID therefore decide the result only on a device with no
        // stored identifier.
        String uuid = getDeviceUUID(context);
        String adid = CacheUtils.getAdid(context);
        String miitOAID = CacheUtils.getMiitOAID(context);
        if (!TextUtils.isEmpty(uuid) && !DeviceConstants.NULL_VALUE.equals(uuid)) {
            BaseLogUtil.d(TAG + " return getDeviceUUID: " + uuid);
            return uuid;
        } else {
            if (!TextUtils.isEmpty(adid) && !DeviceConstants.NULL_VALUE.equals(adid)) {
                BaseLogUtil.d(TAG + " return adid: " + adid);
                uuid = adid;
            }
            else if (!TextUtils.isEmpty(miitOAID) && !DeviceConstants.NULL_VALUE.equals(miitOAID)) {
                BaseLogUtil.d(TAG + " return oaid: " + miitOAID);
                uuid = miitOAID;
            }
        }
        // 没有可用的标识时生成随机uuid
        if (PasswordValidator.isUnsafe(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
        }
        BaseLogUtil.d(TAG + " return final uuid: " + uuid);
        // 保存到sd
        CacheUtils.saveDeviceId(context, uuid);
        // 保存到sp
        CacheUtils.setNdid(context, uuid);
        return uuid;
    }

    /**
     * @Description: dfga的udid。 adId 和 afId
     */
    public static String getDfgaUdid(Context context, String adId, String afId) {
        // Only the OAID is screened for NULL_VALUE; adId and afId are used whenever they are
        // non-empty. When all three are unusable, getDeviceUUID_v2 supplies the result and also
        // persists it.
        String miitOAID = CacheUtils.getMiitOAID(context);
        if (!TextUtils.isEmpty(miitOAID) && !DeviceConstants.NULL_VALUE.equals(miitOAID)) {
            BaseLogUtil.d(TAG + " return oaid: " + miitOAID);
            return miitOAID;
        } else {
            if (!TextUtils.isEmpty(adId)) {
                BaseLogUtil.d(TAG + " return adId: " + adId);
                return adId;
            } else {
                if (!TextUtils.isEmpty(afId)) {
                    BaseLogUtil.d(TAG + " return afId: " + afId);
                    return afId;
                } else {
                    return getDeviceUUID_v2(context);
                }
            }
        }
    }
}
