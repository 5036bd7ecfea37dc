/*
 * Holds the moment feature's shared state in one eagerly created instance: the config, the
 * session, the fetched user info, the current game role and the last built AppGameInfo.
 * GameMomentImpl reads and writes the first four as it initialises, logs in and publishes.
 * setRoleInfo turns a GameUserInfo into the role, and buildAppGameInfo combines that role with
 * device and locale details. Each setter simply replaces the old value.
 */
package com.wellevia.activity.moment.impl;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.OneUserInfo;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.moment.AppGameInfo;
import com.wellevia.activity.moment.GameMomentConfig;
import com.wellevia.activity.moment.GameRoleInfo;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.DeviceIdUtils;
import com.wellevia.activity.utils.LocaleUtils;
import com.wellevia.activity.utils.OneSdkIdUtils;

public class GameMomentManager {

    private GameMomentConfig config;
    private OneUserInfo session;
    private MomentUserInfo userInfo;
    private GameRoleInfo roleInfo;
    private AppGameInfo appGameInfo;

    private static GameMomentManager instance = new GameMomentManager();

    public static GameMomentManager getInstance() {
        return instance;
    }

    /**
     * Rebuilds only when a role is stored; otherwise it returns the result of the last build, or
     * null if no build ever ran. The locale, OS type number, channel id, subchannel id and device
     * id are read fresh on each rebuild.
     */
    public AppGameInfo buildAppGameInfo(Context context) {
        if (roleInfo != null) {
            appGameInfo = new AppGameInfo.Builder()
                    .withRoleName(roleInfo.getRoleName())
                    .withRoleId(roleInfo.getRoleId())
                    .withServerName(roleInfo.getServerName())
                    .withServerId(roleInfo.getServerId())
                    .withRoleLevel(roleInfo.getRoleLevel())
                    .withRoleClass(roleInfo.getRoleClass())
                    .withRoleSex(roleInfo.getRoleSex())
                    .withAppId(roleInfo.getAppId())
                    .withExtendMap(roleInfo.getExtendMap())
                    .withUid(roleInfo.getUid())
                    .withToken(roleInfo.getToken())
                    .withRoleVip(roleInfo.getRoleVip())
                    .build();
            appGameInfo.setLocale(LocaleUtils.getLocaleTag(LocaleUtils.getSystemLocale()));
            appGameInfo.setOs(ConfigAPI.getInstance().getOSTypeNum());
            appGameInfo.setPlatform(OneSdkIdUtils.getChannelId());
            appGameInfo.setMediaid(OneSdkIdUtils.getSubchannelId());
            appGameInfo.setUdid(DeviceIdUtils.getDeviceId(context));
        }
        return appGameInfo;
    }

    public GameRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setSession(OneUserInfo session) {
        this.session = session;
    }

    public void setUserInfo(MomentUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Gender maps to roleSex as follows: null or empty gives 0, "0" gives 1, and any other text,
     * such as "1", gives 2. Replacing the role leaves the stored user info and session as they
     * were.
     */
    public void setRoleInfo(GameUserInfo gameUserInfo) {
        int sex = 0;
        if (!TextUtils.isEmpty(gameUserInfo.getGender())) {
            sex = TextUtils.equals("0", gameUserInfo.getGender()) ? 1 : 2;
        }
        this.roleInfo = new GameRoleInfo.Builder()
                .withRoleName(gameUserInfo.getRoleName())
                .withRoleId(gameUserInfo.getRoleId())
                .withServerName(gameUserInfo.getServiceName())
                .withServerId(gameUserInfo.getServiceId())
                .withRoleLevel(gameUserInfo.getRoleLevel())
                .withRoleClass(gameUserInfo.getOccupation())
                .withRoleSex(sex)
                .withAppId(gameUserInfo.getAppId())
                .withExtendMap(gameUserInfo.getExtendMap())
                .withUid(gameUserInfo.getUid())
                .withToken(gameUserInfo.getToken())
                .withRoleVip(gameUserInfo.getRoleVip())
                .build();

    }

    /**
     * initGameMoments calls this once appId and appKey pass its checks; isInitialized tests
     * whether this value is non-null.
     */
    public void setConfig(GameMomentConfig config) {
        this.config = config;
    }

    public GameMomentConfig getConfig() {
        return config;
    }

    public MomentUserInfo getUserInfo() {
        return userInfo;
    }

    public OneUserInfo getSession() {
        return session;
    }
}
