/*
 * Implements the moment operations on top of the state kept in GameMomentManager. initGameMoments
 * must store a config first. login then needs a stored role, fetches the moment user info over the
 * network and, on success, stores that info together with a session. When the user is not yet
 * logged in, publishMoment and the callback form of getUserInfo log in by themselves with the
 * role's uid and token. Error codes are 1000 for no config, 1001 for bad input or a failed login,
 * and 1053 for no role.
 */
package com.wellevia.activity.moment.impl;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.OneUserInfo;
import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.moment.GameMomentConfig;
import com.wellevia.activity.moment.GameRoleInfo;
import com.wellevia.activity.moment.IGameMomentCallback;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.Logger;

public class GameMomentImpl implements GameMomentApi {

    /**
     * The peer id comes from the stored user info, so that info must be present. Both callers get
     * here only after isLoggedIn held or after login stored the info, and the request's outcome
     * goes straight to the caller's callback.
     */
    private void publish(String uid, String token, MomentEntity momentEntity, final IGameMomentCallback.PublishCallback callback) {
        String peerId = String.valueOf(GameMomentManager.getInstance().getUserInfo().getId());

        ActivityApiRequests.publishMoment(uid, token, peerId, momentEntity, new ResultCallback<MomentPublish>() {
            @Override
            public void onSuccess(MomentPublish momentPublish) {
                callback.success(momentPublish);
            }

            @Override
            public void onFail(int code, String errorMsg) {
                callback.fail(code, errorMsg);
            }
        });
    }

    /**
     * True once initGameMoments has accepted a config; a config with an empty appId or appKey is
     * never stored.
     */
    private boolean isInitialized() {
        return GameMomentManager.getInstance().getConfig() != null;
    }

    /**
     * login's success path sets both values together; if either one is null, the user counts as
     * logged out.
     */
    private boolean isLoggedIn() {
        MomentUserInfo userInfo = GameMomentManager.getInstance().getUserInfo();
        OneUserInfo session = GameMomentManager.getInstance().getSession();
        return userInfo != null && session != null;
    }

    @Override
    public MomentUserInfo getUserInfo(Context context) {
        if (!isInitialized()) {
            return null;
        }
        if (!isLoggedIn()) {
            return null;
        }

        MomentUserInfo momentUserInfo = GameMomentManager.getInstance().getUserInfo();
        // Returns what MomentUserInfo.clone() gives rather than the stored object. If clone
        // throws, the error is logged and null is returned, just as when the SDK is not
        // initialised or the user is not logged in.
        MomentUserInfo clone = null;
        try {
            clone = (MomentUserInfo) momentUserInfo.clone();
        } catch (CloneNotSupportedException e) {
            Logger.e("getUserInfo cloneNotSupportedException : " + e.getMessage());
        } catch (Exception e) {
            Logger.e("getUserInfo Exception : " + e.getMessage());
        }
        return clone;
    }

    @Override
    public void getUserInfo(Context context, final IGameMomentCallback.UserInfoCallback callback) {
        if (callback == null) return;
        MomentUserInfo userInfo = null;
        try {
            userInfo = GameMomentManager.getInstance().getUserInfo();
        } catch (Exception e) {
            Logger.e("getUserInfo Exception e =" + e.getMessage());
        }
        // Only the stored user info is checked here, with no config or session check. When the
        // info is present, the stored object itself is handed over.
        if (userInfo != null) {
            callback.onResult(userInfo);
        } else {
            GameRoleInfo gameUserInfo = GameMomentManager.getInstance().getRoleInfo();
            if (gameUserInfo == null) {
                callback.fail(1053, "please setGameRoleInfo first!");
                Logger.e("getUserInfo: please set GameUserInfo first");
                return;
            }
            // Logs in with the role's own uid and token; login reports 1000 here if no config is
            // stored. On success, the freshly stored info is returned.
            login(context, gameUserInfo.getUid(), gameUserInfo.getToken(), new IGameMomentCallback.LoginCallback() {
                @Override
                public void onSuccess() {
                    callback.onResult(GameMomentManager.getInstance().getUserInfo());
                }

                @Override
                public void fail(int code, String msg) {
                    callback.fail(code, msg);
                    String errorMsg = "getUserInfo: " + String.format("code: %s msg: %s", code, msg);
                    Logger.e(errorMsg);
                }
            });
        }
    }

    @Override
    public void initGameMoments(Context context, GameMomentConfig config) {
        // An empty or null appId or appKey logs an error and returns without storing anything, so
        // isInitialized stays false. An empty domain is only logged, and the config is still
        // stored.
        if (TextUtils.isEmpty(config.getAppId())) {
            Logger.e("wp_" + "--MomentImpl--" + "initGameMoments error: appId is null");
            return;
        } else if (TextUtils.isEmpty(config.getAppKey())) {
            Logger.e("wp_" + "--MomentImpl--" + "initGameMoments error: appKey is null");
            return;
        } else if (TextUtils.isEmpty(config.getDomain())) {
            Logger.d("wp_" + "--MomentImpl--" + "initGameMoments domain: domain is null");
        }
        // the appKey is kept out of the log
        Logger.d("wp_" + "--MomentImpl--" + "GameMomentConfig: appId='" + config.getAppId() + "', domain='" + config.getDomain() + "'");
        GameMomentManager.getInstance().setConfig(config);
    }

    @Override
    public void login(Context context, String uid, String initToken, final IGameMomentCallback.LoginCallback callback) {
        // The checks stop at the first failure, in this order: no config gives 1000, then an empty
        // uid or token gives 1001, then no stored role gives 1053.
        if (!isInitialized()) {
            callback.fail(1000, "SDK not init");
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            callback.fail(1001, "uid is empty");
            return;
        }
        if (TextUtils.isEmpty(initToken)) {
            callback.fail(1001, "token is empty");
            return;
        }
        final GameRoleInfo roleInfo = GameMomentManager.getInstance().getRoleInfo();
        if (roleInfo == null) {
            callback.fail(1053, "please setGameRoleInfo first!");
            return;
        }
        Logger.d("wp_" + "--MomentImpl--" + "GameRoleInfo: ");
        // On success, the user info and a session built from the uid and token passed in are
        // stored before the caller is told, so isLoggedIn already holds inside onSuccess.
        ActivityApiRequests.fetchMomentUserInfo(context, uid, initToken, GameMomentManager.getInstance().getRoleInfo(), new ResultCallback<MomentUserInfo>() {
            @Override
            public void onSuccess(MomentUserInfo momentUserInfo) {
                GameMomentManager.getInstance().setUserInfo(momentUserInfo);
                GameMomentManager.getInstance().setSession(new OneUserInfo(uid, initToken));
                callback.onSuccess();
            }

            @Override
            public void onFail(int code, String errorMestg) {
                callback.fail(code, errorMestg);
            }
        });
    }

    /**
     * 发布
     *
     * @param context      context
     * @param momentEntity 瞬间实体
     * @param callback     PublishCallback
     */
    @Override
    public void publishMoment(Context context, final MomentEntity momentEntity, final IGameMomentCallback.PublishCallback callback) {
        int errorCode;
        String errorMsg;
        // Only the not-initialised case falls through to the failure call at the end; the other
        // branches report on their own and return.
        if (!isInitialized()) {
            errorCode = 1000;
            errorMsg = "SDK not init";
        } else {
            if (!isLoggedIn()) {
                final GameRoleInfo roleInfo = GameMomentManager.getInstance().getRoleInfo();
                if (roleInfo == null) {
                    callback.fail(1053, "please setGameRoleInfo first!");
                    return;
                }
                // Any login failure reaches the caller as 1001 with the login message appended.
                // For example, a login failing with code 2001 and message "x" arrives as 1001,
                // "login fail :x".
                login(context, roleInfo.getUid(), roleInfo.getToken(), new IGameMomentCallback.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        publish(roleInfo.getUid(), roleInfo.getToken(), momentEntity, callback);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        callback.fail(1001, "login fail :" + msg);
                    }
                });
                return;
            }
            // The logged-in path publishes with the session's uid and token, which setRoleInfo
            // does not replace.
            String uid = GameMomentManager.getInstance().getSession().getUid();
            String token = GameMomentManager.getInstance().getSession().getToken();
            Logger.d("wp_" + "--MomentImpl--" + "momentEntity: " + momentEntity.toString());
            publish(uid, token, momentEntity, callback);
            return;
        }
        callback.fail(errorCode, errorMsg);
    }


}
