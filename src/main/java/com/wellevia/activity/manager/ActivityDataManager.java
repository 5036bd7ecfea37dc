/*
 * Gathers device details and the cached game user's identity into one parameter map and passes it,
 * with the request settings, to ActivityRequestManager to fetch activity data. fetchActivityData
 * calls generateForumParams, which calls generateDeviceInfo to build a JSON string of app and
 * device fields and then adds the user's token, ids and role fields. A single shared instance is
 * reached through getInstance.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.DeviceIdUtils;
import com.wellevia.activity.utils.DeviceInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.OneSdkIdUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ActivityDataManager {

    /**
     * Holder-class singleton: the JVM creates the instance only when getInstance first touches
     * this class, and class initialisation makes that creation happen once even under concurrent
     * calls.
     */
    private static class SingletonHolder {
        private static final ActivityDataManager instance = new ActivityDataManager();
    }

    public static ActivityDataManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns the device details as a JSON object string. If any put throws, the error is logged
     * and the string holds only the fields added before the failure.
     */
    private static String generateDeviceInfo(Context context, String oneAppId, String babyAppId) {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("version", DeviceInfo.getVersionName(context));
            deviceInfo.put("buildVersion", String.valueOf(DeviceInfo.getVersionCode(context)));
            deviceInfo.put("osType", ConfigAPI.getInstance().getOSTypeNum());
            deviceInfo.put("deviceId", DeviceIdUtils.getDeviceId(context));
            deviceInfo.put("appId", oneAppId);
            deviceInfo.put("packageName", context.getPackageName());
            deviceInfo.put("phoneSystemVersion", DeviceInfo.getOsVersion());
            // A non-empty babyAppId takes the channelId slot; only when it is null or empty does
            // the SDK channel id from OneSdkIdUtils fill it.
            deviceInfo.put("channelId", TextUtils.isEmpty(babyAppId) ? OneSdkIdUtils.getChannelId() : babyAppId);
            deviceInfo.put("adm", DeviceIdUtils.getDeviceId(context));
            deviceInfo.put("device_type", DeviceInfo.getDeviceModel());
            deviceInfo.put("device_model", DeviceInfo.getModelName());
        } catch (Exception e) {
            Logger.e("generateDeviceInfo Exception e =" + e.getMessage());
        }
        return deviceInfo.toString();
    }

    /**
     * When extParams is given, that same map is filled and returned, so the caller's map gains
     * these entries and any of its keys with the same names are overwritten. When it is null, a
     * new map is used.
     */
    private static HashMap<String, String> generateForumParams(Context context, String oneAppId, String babyAppId, HashMap<String, String> extParams) {
        String deviceInfo = generateDeviceInfo(context, oneAppId, babyAppId);

        Logger.d("generateForumParams deviceInfo=" + deviceInfo);

        HashMap<String, String> params;
        if (extParams == null) {
            params = new HashMap<String, String>();
        } else {
            params = extParams;
        }
        // oneAppId and deviceInfo are always present; the user fields below are added only when a
        // GameUserInfo is found.
        params.put("oneAppId", oneAppId);
        params.put("deviceInfo", deviceInfo);
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);

        if (gameUserInfo != null) {

            Logger.d("generateForumParams gameUserInfo=" + gameUserInfo.toString());

            // Each user field is copied only when it is non-empty, so a missing value leaves that
            // key out rather than sending an empty string.
            try {
                if (!TextUtils.isEmpty(gameUserInfo.getToken())) {
                    params.put("token", gameUserInfo.getToken());
                }

                if (!TextUtils.isEmpty(gameUserInfo.getUid())) {
                    params.put("userId", gameUserInfo.getUid());
                }

                if (!TextUtils.isEmpty(gameUserInfo.getRoleId())) {
                    params.put("roleId", gameUserInfo.getRoleId());
                }

                if (!TextUtils.isEmpty(gameUserInfo.getRoleLevel())) {
                    params.put("roleLevel", gameUserInfo.getRoleLevel());
                }

                if (!TextUtils.isEmpty(gameUserInfo.getRoleName())) {
                    params.put("roleName", gameUserInfo.getRoleName());
                }

                if (!TextUtils.isEmpty(gameUserInfo.getServiceId())) {
                    params.put("serverId", gameUserInfo.getServiceId());
                }

                if (!TextUtils.isEmpty(gameUserInfo.getServiceId())) {
                    params.put("serverName", gameUserInfo.getServiceId());
                }
            } catch (Exception e) {
                Logger.e("generateForumParams Exception e =" + e.getMessage());
            }
        }
        return params;
    }

    /**
     * Builds the parameter map first, then hands it and every request option unchanged to
     * ActivityRequestManager; the result reaches the caller through listener.
     */
    public void fetchActivityData(Context context, String host, String oneAppId, String api, HashMap<String, String> extraParams,
                                  boolean isHttps, boolean needToken, String babyAppId, String subChannelId, ActivitySDK.OnActivityDataListener listener) {
        HashMap<String, String> params = generateForumParams(context, oneAppId, babyAppId, extraParams);

        ActivityRequestManager.getInstance().sendRequest(context, host, oneAppId, api, params, isHttps, needToken, babyAppId, subChannelId, listener);
    }

}
