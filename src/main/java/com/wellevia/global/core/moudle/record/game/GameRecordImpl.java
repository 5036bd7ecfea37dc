/*
 * Implements GameRecorder by sending role, level, resource and scene events to the DFGA platform
 * and to the advertising manager. Role calls first write the shared GameInfo from
 * SdkSessionManager, then fan out to paired reports: uploadEvent sends string values to DFGA, and
 * trackAdEvent sends key-sorted object values to the ad manager; both append versionCode. Resource
 * state calls map begin, success and error to full event names, check the id with ConfigChecker,
 * and also report errors through gameUpdateError. Role creation is sent only while its uid, role
 * and server key is absent from a bounded preference set.
 */
package com.wellevia.global.core.moudle.record.game;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.IDfgaCommonCallback;
import com.wellevia.global.ad.AdvertiseManager;
import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.utils.ConfigChecker;
import com.wellevia.global.core.utils.DeviceUtil;
import com.wellevia.global.core.utils.DomainUtils;
import org.apache.commons.validator.routines.InetAddressValidator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GameRecordImpl implements GameRecorder {

    @Override
    public void initAppInfo2(Context context, IDfgaCommonCallback<String> callback) {
        // The appId from config and the gateway pay flag must both be decimal integer strings, or
        // parsing throws before init. Task id 3 is the same value passed as the task argument to
        // every DfgaPlatform call here that takes one.
        int appId = Integer.parseInt(ConfigResolver.getConfigString(context, "appId"));
        String platform = Constant.getGatewayPayFlag(context);
        // The advertising and AppsFlyer ids are read from preferences at this moment, so values
        // saved later are not part of this config.
        DfgaConfig.Builder builder = new DfgaConfig.Builder()
                .setTaskId(3)
                .setAppId(appId)
                .setOneAppId(appId)
                .setChannelId(Integer.valueOf(platform))
                .setPlatform(platform)
                .setMediaId(Constant.getPayChannelId(context))
                .setTaskVersion(DeviceUtil.getVersionName(context))
                .setAccessType(AccessType.OVERSEA)
                .setAdId(PreferenceUtil.getString(context, "preference_param_advertising_id"))
                .setAfId(PreferenceUtil.getString(context, "preference_param_appsflyer_id"))
                .setClientLogDomain(DomainUtils.getClientDomains())
                .setLogxDomain(DomainUtils.getLogxDomains())
                .setOnGetUUID(callback)
                .setDebugMode(Logger2.isDebugMode());
        DfgaPlatform.getInstance().initAppInfo(context, builder.build());
    }

    @Override
    public void recordRoleLogout(Context context, String uid, String roleId, String serverId, String vip, String level) {
        // The nulls clear role, server, vip and level in GameInfo, but setGameInfo skips a null ip
        // and port, so the last server address stays stored.
        setGameInfo(null, null, null, null, null, null);


        // Logout goes to both sinks, RoleLogout to the ad manager and roleLogoutSDK to DFGA, each
        // carrying the values passed in rather than the cleared ones.
        reportRoleLogout(uid, roleId, serverId, vip, level);
        reportRoleLogoutSdk(uid, roleId, serverId, vip, level);

    }

    @Override
    public void recordGetServerList(Context context, String event, String id, String safety, String nicety) {
        recordGetServerListEvent(context, event, id, safety, nicety);
    }

    @Override
    public void recordUpdateAsset(Context context, String event, String id, String safety, String nicety) {
        recordUpdateAssetEvent(context, event, id, safety, nicety);
    }

    @Override
    public void recordResReq(Context context, String event, String id, String safety, String nicety) {
        recordResReqEvent(context, event, id, safety, nicety);
    }

    @Override
    public void recordResDec(Context context, String event, String nicety) {
        recordResDecEvent(context, event, nicety);
    }

    /**
     * Example: event error with id "res 01" becomes gameGetServerListError, passes checkTrackUrl,
     * calls gameUpdateError with the raw id, then uploads url res01 with the nicety text as error.
     * An unknown state is logged but still uploaded under its raw name if the check passes.
     */
    private void recordGetServerListEvent(Context context, String event, String id, String safety, String nicety) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        switch (event) {
            case "begin":
                event = "gameGetServerListBegin";
                break;
            case "success":
                event = "gameGetServerListSuccess";
                break;
            case "error":
                event = "gameGetServerListError";
                break;
            default:
                Logger2.error("dfgaGameGetServerListEvent unknown state : " + event);
                break;
        }
        // The check receives the mapped name, and when it fails nothing is reported, not even the
        // error. From here id must be non-null, since stripWhitespace calls replaceAll on it.
        if (!ConfigChecker.checkTrackUrl(context, event, id)) {
            return;
        }

        if ("gameGetServerListError".equals(event)) {
            DfgaPlatform.getInstance().gameUpdateError(context, 3, nullToEmpty(id), safety, nicety);
        }

        Map<String, String> data = new HashMap<>(3);
        data.put("url", stripWhitespace(id));
        data.put("error", nicety);

        uploadEvent(event, data);
    }

    /**
     * Same flow as the server list variant, but gated by checkReportUrl and passing the
     * application context to gameUpdateError.
     */
    private void recordResReqEvent(Context context, String event, String id, String safety, String nicety) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        switch (event) {
            case "begin":
                event = "gameResReqBegin";
                break;
            case "success":
                event = "gameResReqSuccess";
                break;
            case "error":
                event = "gameResReqError";
                break;
            default:
                Logger2.error("dfgaGameResReqEvent unknown state : " + event);
                break;
        }
        if (!ConfigChecker.checkReportUrl(context, event, id)) {
            return;
        }

        if ("gameResReqError".equals(event)) {
            DfgaPlatform.getInstance().gameUpdateError(AppContextProvider.getAppContext(), 3, nullToEmpty(id), safety, nicety);
        }

        Map<String, String> data = new HashMap<>(3);
        data.put("url", stripWhitespace(id));
        data.put("error", nicety);

        uploadEvent(event, data);
    }

    /**
     * Unlike the other three state methods, this one has no ConfigChecker gate and no id, so every
     * non-empty event is uploaded with only error and versionCode.
     */
    private void recordResDecEvent(Context context, String event, String nicety) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        switch (event) {
            case "begin":
                event = "gameResDecBegin";
                break;
            case "success":
                event = "gameResDecSuccess";
                break;
            case "error":
                event = "gameResDecError";
                break;
            default:
                Logger2.error("dfgaGameResDecEvent unknown state : " + event);
                break;
        }

        Map<String, String> data = new HashMap<>(2);
        data.put("error", nicety);
        uploadEvent(event, data);
    }

    /**
     * Same flow as the server list variant, gated by checkEventUrl instead.
     */
    private void recordUpdateAssetEvent(Context context, String event, String id, String safety, String nicety) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        switch (event) {
            case "begin":
                event = "gameUpdateAssetBegin";
                break;
            case "success":
                event = "gameUpdateAssetSuccess";
                break;
            case "error":
                event = "gameUpdateAssetError";
                break;
            default:
                Logger2.error("dfgaGameUpdateAssetEvent unknown state : " + event);
                break;
        }
        if (!ConfigChecker.checkEventUrl(context, event, id)) {
            return;
        }

        if ("gameUpdateAssetError".equals(event)) {
            DfgaPlatform.getInstance().gameUpdateError(context, 3, nullToEmpty(id), safety, nicety);
        }

        Map<String, String> data = new HashMap<>(3);
        data.put("url", stripWhitespace(id));
        data.put("error", nicety);

        uploadEvent(event, data);
    }

    /**
     * Keeps gameUpdateError from receiving a null id; the upload path strips whitespace from the
     * id instead.
     */
    private String nullToEmpty(String text) {
        if (text == null) {
            return "";
        }
        return text;
    }

    /**
     * Returns whether role creation was already reported for this role, remembering it otherwise.
     */
    private boolean checkRoleCreated(Context context, String uid, String roleId, String serverId) {

        // Returns false and stores nothing when any of uid, roleId or serverId is empty, so such
        // logins report creation every time. Otherwise a key such as u1,r9,s2 is looked up; if it
        // is absent, it is added and saved, and false is returned.
        boolean hasCalledRoleCreate = false;
        Set<String> storedRoleMsgSet = PreferenceUtil.getStringSet(context, "preference_param_role_create_msg");
        // Edits go to a copy, leaving the set object returned by PreferenceUtil untouched;
        // putStringSet then saves the copy.
        Set<String> roleMsgSet = (storedRoleMsgSet == null) ? null : new HashSet<>(storedRoleMsgSet);

        if (roleMsgSet == null) {
            if (isRoleComplete(uid, roleId, serverId)) {
                roleMsgSet = new HashSet<>(1);
                roleMsgSet.add(buildRoleKey(uid, roleId, serverId));
                PreferenceUtil.putStringSet(context, "preference_param_role_create_msg", roleMsgSet);
            }
        } else {
            if (isRoleComplete(uid, roleId, serverId)) {
                hasCalledRoleCreate = roleMsgSet.contains(buildRoleKey(uid, roleId, serverId));
                if (!hasCalledRoleCreate) {
                    // Caps the set: once 41 keys are stored, the next new role clears it first, so
                    // the size runs 40, 41, then back to 1, and roles cleared this way are
                    // reported as created again.
                    if (roleMsgSet.size() > 40) {
                        roleMsgSet.clear();
                    }
                    roleMsgSet.add(buildRoleKey(uid, roleId, serverId));
                    PreferenceUtil.putStringSet(context, "preference_param_role_create_msg", roleMsgSet);
                }
            }
        }

        Logger2.debug("---GameRecordImpl---hasCalledRoleCreate : " + hasCalledRoleCreate);
        return hasCalledRoleCreate;
    }

    private boolean isRoleComplete(String uid, String roleId, String serverId) {
        return !TextUtils.isEmpty(uid)
                && !TextUtils.isEmpty(roleId)
                && !TextUtils.isEmpty(serverId);
    }

    /**
     * Joins the three parts with commas, e.g. u1,r9,s2; this string is the stored identity of a
     * created role.
     */
    private String buildRoleKey(String uid, String roleId, String serverId) {
        StringBuilder sb = new StringBuilder();
        sb.append(uid).append(",").append(roleId).append(",").append(serverId);
        return sb.toString();
    }

    /**
     * Public DFGA counterpart of reportRoleLogin; a false autoLogin leaves the auto key out
     * instead of sending 0.
     */
    public void reportRoleLoginSdk(String uid, String roleId, String serverId, String vip, String level, String ip, String port, boolean autoLogin) {
        Map<String, String> data = new HashMap<>(9);
        data.put("uid", uid);
        data.put("roleid", roleId);
        data.put("serverid", serverId);
        data.put("level", level);
        data.put("vip", vip);
        data.put("ip", ip);
        data.put("port", port);
        if (autoLogin) {
            data.put("auto", "1");
        }
        uploadEvent("roleLoginSDK", data);
    }

    /**
     * Uploads an event to DFGA with the app version code added.
     */
    private void uploadEvent(String name, Map<String, String> data) {

        // data is the caller's map, which keeps the added versionCode after this call; a null map
        // is replaced by a fresh one.
        if (data == null) {
            data = new HashMap<>(1);
        }
        data.put("versionCode", String.valueOf(DeviceUtil.getVersionCode(AppContextProvider.getAppContext())));

        Logger2.debug("---GameRecordImpl---dfga event name: " + name + ", params : " + data);
        DfgaPlatform.getInstance().uploadEvent(AppContextProvider.getAppContext(), 3, name, data);
    }

    /**
     * Sends an event to the advertising manager with the app version code added.
     */
    private void trackAdEvent(String name, HashMap<String, Object> data) {
        // versionCode is put as the raw value of getVersionCode, not as a String as in
        // uploadEvent. The copied TreeMap hands the ad manager keys in natural String order, e.g.
        // level before port before roleid.
        if (data == null) {
            data = new HashMap<>(1);
        }
        data.put("versionCode", DeviceUtil.getVersionCode(AppContextProvider.getAppContext()));
        AdvertiseManager.getInstance().logEvent(name, toSortedMap(data));
    }

    public Map<String, Object> toSortedMap(Map<String, Object> map) {
        return new TreeMap<>(map);
    }

    /**
     * Ad manager Create_role event; it carries registration_method and port but no ip, unlike the
     * DFGA copy built in reportCreateRole.
     */
    private void reportRegisteredRole(String uid, String regMethod, String roleId, String serverId, String vip, String level, String port) {
        HashMap<String, Object> data = new HashMap<>(6);
        data.put("uid", uid);
        data.put("registration_method", regMethod);
        data.put("roleid", roleId);
        data.put("serverid", serverId);
        data.put("vip", vip);
        data.put("level", level);
        data.put("port", port);

        trackAdEvent("Create_role", data);
    }

    /**
     * An IPv6 literal is bracketed so its colons stay apart from the port, giving [ip]:port;
     * anything else, including IPv4 and host names, becomes ip:port.
     */
    private static String buildDomain(String ip, String port) {
        String domain;
        if (InetAddressValidator.getInstance().isValidInet6Address(ip)) {
            domain = "[" + ip + "]" + ":" + port;
        } else {
            domain = ip + ":" + port;
        }
        Logger2.debug("---GameRecordImpl---getDomainForDFGA = " + domain);
        return domain;
    }

    @Override
    public void recordRoleLogin(Context context, String uid, String regMethod, String roleId, String serverId, String vipLevel, String level, String ip, String port) {
        setGameInfo(roleId, serverId, vipLevel, level, ip, port);
        // Reports only when this role key is new: Create_role to the ad manager and to DFGA, then
        // a non-auto login through the overload below. For a key already stored, only GameInfo is
        // updated and no login event is sent.
        if (!checkRoleCreated(context, uid, roleId, serverId)) {
            reportRegisteredRole(uid, regMethod, roleId, serverId, vipLevel, level, port);
            reportCreateRole(context, uid, roleId, serverId, vipLevel, level, ip, port);
            recordRoleLogin(context, uid, regMethod, roleId, serverId, vipLevel, level, ip, port, false);
        }
    }

    @Override
    public void recordRoleLogin(Context context, String uid, String regMethod, String roleId, String serverId, String vipLevel, String level, String ip, String port, boolean auto) {
        // Both sinks get the login, RoleLogin to the ad manager and roleLoginSDK to DFGA; auto
        // true adds auto=1 to each.
        setGameInfo(roleId, serverId, vipLevel, level, ip, port);
        reportRoleLogin(uid, regMethod, roleId, serverId, vipLevel, level, port, auto);
        reportRoleLoginSdk(uid, roleId, serverId, vipLevel, level, ip, port, auto);
    }

    private void reportRoleLogin(String uid, String regMethod, String roleId, String serverId, String vip, String level, String port, boolean auto) {
        HashMap<String, Object> data = new HashMap<>(9);
        data.put("uid", uid);
        data.put("registration_method", regMethod);
        data.put("roleid", roleId);
        data.put("serverid", serverId);
        data.put("vip", vip);
        data.put("level", level);
        data.put("port", port);
        if (auto) {
            data.put("auto", "1");
        }
        trackAdEvent("RoleLogin", data);
    }

    private void setGameInfo(String roleId, String serverId, String vipLevel, String level, String ip, String port) {
        GameInfo conf = SdkSessionManager.getInstance().getGameInfo();
        conf.setRoleId(roleId);
        conf.setServerId(serverId);
        conf.setVip(vipLevel);
        conf.setLevel(level);

        // A null or empty ip or port keeps the stored value, which lets recordRoleUpdate pass
        // empty strings without losing the server address; the other four fields are always
        // overwritten, even with null.
        if (ip != null && !ip.isEmpty()) {
            conf.setIp(ip);
        }
        if (port != null && !port.isEmpty()) {
            conf.setPort(port);
        }
    }

    /**
     * Ad manager copy of the error, sent under the same roleLoginErrorSDK name as the DFGA copy
     * but without ip.
     */
    private void reportRoleLoginError(String uid, String roleId, String serverId, String vip, String level, String port) {
        HashMap<String, Object> data = new HashMap<>(6);
        data.put("uid", uid);
        data.put("roleid", roleId);
        data.put("serverid", serverId);
        data.put("vip", vip);
        data.put("level", level);
        data.put("port", port);
        trackAdEvent("roleLoginErrorSDK", data);
    }

    private void reportRoleLoginErrorSdk(String uid, String roleId, String serverId, String vip, String level, String ip, String port) {
        Map<String, String> data = new HashMap<>(6);
        data.put("uid", uid);
        data.put("roleid", roleId);
        data.put("serverid", serverId);
        data.put("vip", vip);
        data.put("level", level);
        data.put("ip", ip);
        data.put("port", port);
        uploadEvent("roleLoginErrorSDK", data);
    }

    /**
     * Removes every whitespace run anywhere in the text, e.g. "res 01" becomes res01.
     */
    private String stripWhitespace(String text) {
        return text.replaceAll("\\s+", "");
    }

    @Override
    public void recordRoleLoginError(Context context, String uid, String roleId, String serverId, String vipLevel, String level, String ip, String port) {
        // Three reports: roleLoginErrorSDK to the ad manager and to DFGA, then gameLoginError with
        // the ip:port domain from buildDomain and two empty strings.
        reportRoleLoginError(uid, roleId, serverId, vipLevel, level, port);
        reportRoleLoginErrorSdk(uid, roleId, serverId, vipLevel, level, ip, port);
        DfgaPlatform.getInstance().gameLoginError(context, 3, buildDomain(ip, port), "", "");
    }

    @Override
    public void recordRoleUpdate(Context context, String uid, String roleId, String serverId, String vipLevel, String level) {
        // the level suffix of the "Level" event has at least two digits
        String levelForDFGA = !TextUtils.isEmpty(level) ? ((level.length() < 2) ? ("0" + level) : level) : "00";

        // Examples for the padded level: 7 gives 07, 12 and 123 stay as they are, and empty or
        // null gives 00. The empty ip and port leave the stored address untouched.
        setGameInfo(roleId, serverId, vipLevel, level, "", "");
        // The level-up and roleUpdateSDK events go to DFGA only; no ad manager event is sent on
        // update.
        reportLevelUp(uid, roleId, serverId, vipLevel, level, levelForDFGA);
        reportRoleUpdate(uid, roleId, serverId, vipLevel, level);

    }

    @Override
    public void recordEvent(Context context, String event, Map<String, String> data) {
        // Events that ConfigChecker classifies as resource request, server list, resource
        // decompression or asset update are dropped here; every other event goes to DFGA, with
        // versionCode added to the caller's map.
        if (ConfigChecker.isGameResReqEvent(context, event)) {
            return;
        }
        if (ConfigChecker.isGameServerListEvent(context, event)) {
            return;
        }
        if (ConfigChecker.isGameResDecEvent(context, event)) {
            return;
        }
        if (ConfigChecker.isGameUpdateAssetEvent(context, event)) {
            return;
        }
        uploadEvent(event, data);
    }

    private void reportRoleLogoutSdk(String uid, String roleId, String serverId, String vip, String level) {
        Map<String, String> data = new HashMap<>(6);
        data.put("uid", uid);
        data.put("roleid", roleId);
        data.put("serverid", serverId);
        data.put("vip", vip);
        data.put("level", level);
        uploadEvent("roleLogoutSDK", data);
    }

    /**
     * DFGA copy of Create_role; unlike the ad manager copy, it carries ip but no
     * registration_method.
     */
    private void reportCreateRole(Context context, String uid, String roleId, String serverId, String vip, String level, String ip, String port) {
        Map<String, String> data = new HashMap<>(8);
        data.put("uid", uid);
        data.put("roleid", roleId);
        data.put("serverid", serverId);
        data.put("vip", vip);
        data.put("level", level);
        data.put("ip", ip);
        data.put("port", port);
        uploadEvent("Create_role", data);
    }

    private void reportRoleLogout(String uid, String roleId, String serverId, String vip, String level) {
        HashMap<String, Object> data = new HashMap<>(6);
        data.put("uid", uid);
        data.put("roleid", roleId);
        data.put("serverid", serverId);
        data.put("vip", vip);
        data.put("level", level);
        trackAdEvent("RoleLogout", data);
    }

    private void reportRoleUpdate(String uid, String roleId, String serverId, String vip, String level) {
        Map<String, String> data = new HashMap<>(6);
        data.put("uid", uid);
        data.put("roleid", roleId);
        data.put("serverid", serverId);
        data.put("vip", vip);
        data.put("level", level);
        uploadEvent("roleUpdateSDK", data);

    }

    /**
     * Sends two DFGA events from one map, e.g. level 7 gives Level07 and roleLevelUpTo7, while a
     * null level yields roleLevelUpTonull through string concatenation. The first upload adds
     * versionCode and the second writes the same key again.
     */
    private void reportLevelUp(String uid, String roleId, String serverId, String vip, String level, String levelDFGA) {
        HashMap<String, String> levelData = new HashMap<>(6);
        levelData.put("uid", uid);
        levelData.put("roleid", roleId);
        levelData.put("serverid", serverId);
        levelData.put("vip", vip);
        levelData.put("level", level);

        uploadEvent("Level" + levelDFGA, levelData);

        uploadEvent("roleLevelUpTo" + level, levelData);
    }

    @Override
    public void enterGameScene(Context context, String sceneName, int sceneId, Map<String, String> params) {
        // A null params is replaced; otherwise the caller's map gains a String versionCode before
        // it is passed to DFGA.
        if (params == null) {
            params = new HashMap<>(1);
        }
        params.put("versionCode", String.valueOf(DeviceUtil.getVersionCode(AppContextProvider.getAppContext())));
        DfgaPlatform.getInstance().enterGameScene(context, 3, sceneName, sceneId, params);
    }

    @Override
    public void exitGameScene(Context context) {
        // Takes no scene name, only the task id 3 also used on entry.
        DfgaPlatform.getInstance().exitGameScene(context, 3);
    }

    @Override
    public void recordDeviceInfo(Context context, Map<String, String> data) {
        // The map goes to DFGA as given, with no versionCode added.
        DfgaPlatform.getInstance().addExtraDeviceInfo(context, data);
    }
}
