/*
 * Exposes two calls, role lookup and gift-code redemption, through one lazily created singleton.
 * Each call adds appId, os and a device JSON to the caller's map, signs the whole map with the app
 * key, and appends the sign. It then hands the map to GCodeRequest and forwards success or failure
 * to the caller's listener when that listener is not null.
 */
package com.wellevia.component.gcode;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.component.gcode.network.GCodeRequest;
import com.wellevia.component.gcode.utils.DeviceInfo;
import com.wellevia.component.gcode.utils.GLog;
import com.wellevia.component.gcode.utils.JsonUtil;
import com.wellevia.component.gcode.utils.SignUtil;
import com.wellevia.component.gcode.callback.OnRedeemListener;
import com.wellevia.component.gcode.callback.OnRolesListener;
import com.wellevia.component.gcode.model.Device;
import com.wellevia.component.gcode.model.RoleBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GCodeManager {

    private GCodeManager() {

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        public final static GCodeManager instance = new GCodeManager();
    }

    public static GCodeManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 查询游戏旗下所有角色信息组成的列表
     *
     * @param url 请求地址
     * @param appId 应用id
     * @param appKey 应用密钥，用于生成签名
     * @param language 语言，为空时使用系统语言
     * @param params 请求参数集合，会补充通用参数和签名
     * @param onRolesListener 结果回调
     */
    public void getRolesWithServerId(Context content, String url, String appId, String appKey, String language, HashMap<String, String> params, final OnRolesListener onRolesListener) {
        // A null map only logs and returns; the listener is never called, so a caller waiting on
        // it gets no answer.
        if (null == params) {
            GLog.error(Constants.LOG_TAG, "params null.");
            return;
        }
        // Runs before GCodeRequest initializes logging, so on the first request of the process
        // these debug logs are not printed.
        setGeneralParams(content, params, appId, appKey, language);
        GCodeRequest.requestRoles(content, url, params, new OnRolesListener() {
            @Override
            public void onSuccess(List<RoleBean> roleList) {
                if (null != onRolesListener) {
                    onRolesListener.onSuccess(roleList);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (null != onRolesListener) {
                    onRolesListener.onFail(code, message);
                }
            }
        });
    }

    /**
     * Order matters: the sign is computed over every entry, including the three just added, and is
     * put afterwards so it is not part of its own input. Because the map is changed in place, a
     * reused map still carries the earlier sign, which then joins the next signature input.
     */
    private Map<String, String> setGeneralParams(Context content, Map<String, String> map, String appId, String appKey, String language) {
        map.put(Constants.APP_ID, appId);
        map.put(Constants.OS, Constants.OS_ANDROID);
        map.put(Constants.DEVICE, getDeviceJson(content, language));
        String sign = SignUtil.sign(appKey, map);
        map.put(Constants.SIGN, sign);
        GLog.debug("sendRequest setGeneralParams sign=" + map.get(Constants.SIGN));
        return map;
    }

    /**
     * The device UUID fills both deviceId and ndid. An exception part way leaves the remaining
     * fields unset but still serializes the object; a serialization failure yields "".
     */
    private String getDeviceJson(Context context, String language) {
        String deviceUuid = DeviceInfo.getDeviceUuid(context);
        Device device = new Device();
        try {
            device.setDeviceId(deviceUuid);
            device.setDeviceModel(DeviceInfo.getDeviceModel());
            device.setDeviceSys(DeviceInfo.getSystemVersion());
            device.setNdid(deviceUuid);
            device.setUdid(DeviceInfo.getUdid(context));
            device.setIdfa(DeviceInfo.getIdfa(context));
            device.setDeviceType(DeviceInfo.getDeviceType());
            // E.g. versionName "1.2.0" and versionCode 15 give "1.2.0-15".
            String version = DeviceInfo.getAppVersionName(context) + "-" + DeviceInfo.getAppVersionCode(context);
            device.setAppVersion(version);
            device.setSdkVersion("1.0.0");
            device.setPackageName(context.getPackageName());
            // An empty or null language falls back to the default locale, e.g. "en-US".
            device.setLanguage(TextUtils.isEmpty(language) ? DeviceInfo.getLanguage() : language);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String deiceJson = JsonUtil.toJson(device);
        GLog.debugTagged(Constants.LOG_TAG, "deiceJson=" + deiceJson);
        return deiceJson;
    }

    /**
     * 游戏兑换礼包码
     *
     * @param url 请求地址
     * @param appId 应用id
     * @param appKey 应用密钥，用于生成签名
     * @param language 语言，为空时使用系统语言
     * @param params 请求参数集合，会补充通用参数和签名
     * @param onRedeemListener 结果回调
     */
    public void redeemCodeVerifyWithRoleId(Context content, String url, String appId, String appKey, String language, HashMap<String, String> params, final OnRedeemListener onRedeemListener) {
        if (null == params) {
            GLog.error(Constants.LOG_TAG, "params null.");
            return;
        }
        setGeneralParams(content, params, appId, appKey, language);

        GCodeRequest.requestRedeem(content, url, params, new OnRedeemListener() {
            @Override
            public void onSuccess() {
                if (null != onRedeemListener) {
                    onRedeemListener.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (null != onRedeemListener) {
                    onRedeemListener.onFail(code, message);
                }
            }
        });
    }
}
