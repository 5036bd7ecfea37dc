/*
 * Entry points through which the game reports analytics events. Most methods first pass a
 * ConfigChecker check, whose false result drops the call, then hand their arguments to the game
 * recorder from RecordProvider. Role events also look up the logged-in user on the session
 * singleton to attach its uid, and for login and create also a login-type name. trackAd goes to
 * the SDK recorder instead and is dropped until the session's keep-logged-in flag is set. A
 * missing user only logs an error, and the event is still recorded with an empty uid.
 */
package com.wellevia.global.core.platform.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.platform.PlatformHelper;
import com.wellevia.global.core.utils.ConfigChecker;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.HashMap;
import java.util.Map;

public class RecordPlatform {


    /**
     * Returns null when no user is logged in; every role method tests for that before reading the
     * uid or type.
     */
    static UserInfo getCurrentUser() {
        return SdkSessionManager.getInstance().getUserInfo();
    }

    public static void setTrackingEnabled(Context context, boolean isDisable) {
        // The flag is forwarded unchanged to the SDK recorder, with no ConfigChecker step.
        RecordProvider.getSdkRecorder().setTrackingEnabled(isDisable);
    }

    /*********** sdk 事件 ********/
    public static void trackAd(String event, HashMap<String, Object> extraAdInfo) {
        // The call is logged before the session check, so it is logged even when the event is then
        // dropped.
        ConfigChecker.logFunctionCall("trackEventAD", event, extraAdInfo);
        // Events that arrive before the session flag is set are discarded, not queued.
        if (!SdkSessionManager.getInstance().isKeepLoggedIn()) {
            Logger2.warn("---RecordPlatform---trackEventAD must call after init callback");
            return;
        }
        RecordProvider.getSdkRecorder().trackCustomEvent(event, extraAdInfo);
    }

    /******* game 事件 *********/

    public static void trackRoleLogin(Context context, String serverId, String roleId,
                                      String roleName, String roleLevel, String vipLevel,
                                      String power) {
        // A false result ends the call with nothing recorded.
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "trackEventRoleLogin")) return;
        String uid;
        if (getCurrentUser() == null) {
            uid = "";
        } else {
            uid = getCurrentUser().getUid();
        }
        // The user's type string is parsed as an int and mapped to a login-type name; a
        // non-numeric type throws NumberFormatException here.
        String userType = getCurrentUser() == null ? "" : ConvertUtil.toLoginTypeName(Integer.parseInt(getCurrentUser().getType()));
        // An empty uid only logs an error; recording still happens below.
        if (TextUtils.isEmpty(uid)) {
            Logger2.error("---RecordPlatform---trackEventRoleLogin：SDK not login");
        }
        // When this check passes, context is cast to Activity, so this path needs an Activity
        // context; PlatformHelper gets the uid and an empty third argument.
        if (ConfigChecker.checkCustomerServiceTypeWithDialog(context, 1, false)) {
            PlatformHelper.onRoleLogin((Activity) context, uid, "");
        }

        // Records with the uid and type name from above (empty strings when there is no user) plus
        // a final false argument.
        RecordProvider.getGameRecorder().recordRoleLogin(context,  uid, userType,
                serverId, roleId, roleName, roleLevel, vipLevel,
                power, false);
    }


    /**
     * 创建角色事件。
     */
    public static void trackRoleCreate(Context context, String serverId, String roleId,
                                       String roleName, String roleLevel, String vipLevel,
                                       String power) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "trackEventRoleCreate")) return;
        String uid;
        if (getCurrentUser() == null) {
            uid = "";
        } else {
            uid = getCurrentUser().getUid();
        }
        String userType = getCurrentUser() == null ? "" : ConvertUtil.toLoginTypeName(Integer.parseInt(getCurrentUser().getType()));
        if (TextUtils.isEmpty(uid)) {
            Logger2.error("---RecordPlatform---trackEventRoleCreate：SDK not login");
        }
        // Unlike trackRoleLogin, there is no customer-service check or PlatformHelper call here,
        // and no final boolean argument.
        RecordProvider.getGameRecorder().recordRoleLogin(context, uid, userType, serverId,
                roleId, roleName, roleLevel, vipLevel, power);
    }


    /**
     * 更新角色事件。
     */
    public static void trackRoleUpdate(Context context,  String serverId,
                                       String roleId, String roleName, String roleLevel) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "trackEventRoleUpdate")) return;
        // Update, logout and login-error events carry only the uid, not the login-type name.
        String uid = getCurrentUser() == null ? "" : getCurrentUser().getUid();
        if (TextUtils.isEmpty(uid)) {
            Logger2.error("---RecordPlatform---trackEventRoleUpdate：SDK not login");
        }
        RecordProvider.getGameRecorder().recordRoleUpdate(context, uid, serverId, roleId, roleName, roleLevel);
    }

    /**
     * 登出角色事件。
     */
    public static void trackRoleLogout(Context context, String  serverId, String roleId,
                                       String roleName, String roleLevel) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "trackEventRoleLogout")) return;
        String uid = getCurrentUser() == null ? "" : getCurrentUser().getUid();
        if (TextUtils.isEmpty(uid)) {
            Logger2.error("---RecordPlatform---trackEventRoleLogout：SDK not login");
        }
        RecordProvider.getGameRecorder().recordRoleLogout(context, uid, serverId, roleId, roleName, roleLevel);
    }

    /**
     * 登录角色错误事件。
     */
    public static void trackRoleLoginError(Context context, String serverId, String roleId,
                                           String roleName, String roleLevel, String vipLevel,
                                           String power) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "trackEventRoleLoginError")) return;
        String uid = getCurrentUser() == null ? "" : getCurrentUser().getUid();
        if (TextUtils.isEmpty(uid)) {
            Logger2.error("---RecordPlatform---trackEventRoleLoginError：SDK not login");
        }
        // Unlike update and logout, vipLevel and power are passed on here.
        RecordProvider.getGameRecorder().recordRoleLoginError(context, uid, serverId, roleId,
                roleName, roleLevel, vipLevel, power);
    }

    /**
     * 游戏获取服务器列表事件。
     */
    public static void trackGameServerList(Context context, String gameId, String serverId, String extra) {
        // checkFunctionCall receives the arguments too, unlike checkFunctionCallNoArgs, which the
        // other methods use.
        if (!ConfigChecker.checkFunctionCall(context, "trackGameGetServerListEvent", gameId, serverId, extra)) return;
        // The fourth argument is an empty string here and in the two resource events below.
        RecordProvider.getGameRecorder().recordGetServerList(context, gameId, serverId, "", extra);
    }


    /**
     * 游戏资源请求事件。
     */
    public static void trackGameResReq(Context context, String gameId, String resId, String extra) {
        if (!ConfigChecker.checkFunctionCall(context, "trackGameResReqEvent", gameId, resId, extra)) return;
        RecordProvider.getGameRecorder().recordResReq(context, gameId, resId, "", extra);
    }

    /**
     * 游戏资源更新事件。
     */
    public static void trackGameUpdateAsset(Context context, String gameId, String resId, String extra) {
        if (!ConfigChecker.checkFunctionCall(context, "trackGameUpdateAssetEvent", gameId, resId, extra)) return;
        RecordProvider.getGameRecorder().recordUpdateAsset(context, gameId, resId, "", extra);
    }

    /**
     * 记录 trackGameResDecEvent 事件。
     */
    public static void trackGameResDec(Context context, String gameId, String extra) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "trackGameResDecEvent")) return;
        RecordProvider.getGameRecorder().recordResDec(context, gameId, extra);
    }

    /**
     * 进入游戏场景事件，场景为空时不记录。
     */
    public static void trackEnterScene(Context context, String screenName, int screenType, Map<String, String> extraInfo) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "trackEventEnterGameScene")) return;
        // TextUtils.isEmpty treats both null and "" as empty, so either value stops the call with
        // only an info log.
        if (TextUtils.isEmpty(screenName)) {
            Logger2.info("---RecordPlatform---scene is null");
            return;
        }
        RecordProvider.getGameRecorder().enterGameScene(context, screenName, screenType, extraInfo);
    }

    /**
     * 退出游戏场景事件。
     */
    public static void trackExitScene(Context context) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "trackEventExitGameScene")) return;
        RecordProvider.getGameRecorder().exitGameScene(context);
    }

    /**
     * 添加更多 device Info 信息，为空时不记录。
     */
    public static void trackExtraDeviceInfo(Context context, Map<String,String> extraDeviceMap) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "trackEventAddExtraDeviceInfo")) return;
        // Both a null map and an empty map are skipped.
        if( extraDeviceMap == null || extraDeviceMap.isEmpty()) {
            Logger2.info("---RecordPlatform---extraDevice is null or isEmpty");
            return;
        }
        RecordProvider.getGameRecorder().recordDeviceInfo(context, extraDeviceMap);
    }

    public static void trackSdkEvent(Context context, String sdkTrackEvent,
                                     Map<String, String> extensionData) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "sdkTrackEvent")) return;
        // extensionData is passed without a null or empty check, unlike trackExtraDeviceInfo.
        RecordProvider.getGameRecorder().recordEvent(context, sdkTrackEvent, extensionData);
    }

}
