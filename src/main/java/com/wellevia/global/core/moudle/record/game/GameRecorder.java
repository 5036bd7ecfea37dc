package com.wellevia.global.core.moudle.record.game;

import android.content.Context;

import com.wellevia.dfga.sdk.IDfgaCommonCallback;

import java.util.Map;

/**
 * Role and game event reporting. Role calls update the session's stored game info as well as
 * sending events.
 */
public interface GameRecorder {

    /**
     * Records role creation and login the first time this role is seen.
     */
    void recordRoleLogin(Context context, String uid, String regMethod, String roleId, String serverId, String vipLevel, String level, String ip, String port);

    /**
     * Records a role login, optionally marked as automatic.
     */
    void recordRoleLogin(Context context, String uid, String regMethod, String roleId, String serverId, String vipLevel, String level, String ip, String port, boolean auto);

    /**
     * Records a failed role login.
     */
    void recordRoleLoginError(Context context, String uid, String roleId, String serverId, String vipLevel, String level, String ip, String port);

    /**
     * Records a role update and its level.
     */
    void recordRoleUpdate(Context context, String uid, String roleId, String serverId, String vipLevel, String level);

    /**
     * Records a role logout and clears the stored game info.
     */
    void recordRoleLogout(Context context, String uid, String roleId, String serverId, String vipLevel, String level);

    /**
     * Records a custom event.
     */
    void recordEvent(Context context, String event, Map<String, String> data);

    /**
     * Adds extra device info.
     */
    void recordDeviceInfo(Context context, Map<String, String> deviceInfo);

    /**
     * Initializes the DFGA app info.
     */
    void initAppInfo2(Context context, IDfgaCommonCallback<String> callback);

    /**
     * Enters a game scene.
     */
    void enterGameScene(Context context, String sceneName, int sceneId, Map<String, String> params);

    /**
     * Exits the game scene.
     */
    void exitGameScene(Context context);

    /**
     * Records a server list request state.
     */
    void recordGetServerList(Context context, String event, String id, String safety, String nicety);

    /**
     * Records an asset update state.
     */
    void recordUpdateAsset(Context context, String event, String id, String safety, String nicety);

    /**
     * Records a resource request state.
     */
    void recordResReq(Context context, String event, String id, String safety, String nicety);

    /**
     * Records a resource decompression state.
     */
    void recordResDec(Context context, String event, String nicety);
}
