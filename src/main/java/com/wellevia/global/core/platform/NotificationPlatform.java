/*
 * Registers this device's Firebase push token and a push on/off state with the server for a user,
 * role and server. registerPush chooses between showing a push-terms dialog and registering
 * directly. registerPushToServer and updateRolePushState pass through registerPushWithPermission,
 * which on Android 13+ asks for the notification permission before updateServerWithToken sends the
 * token, using the cached token or fetching and caching a new one first. setServerPushEnabled and
 * queryPushState talk to the server directly, and preferences plus one static flag carry state
 * between calls.
 */
package com.wellevia.global.core.platform;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.LocaleUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.bean.PushStateResultBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.permission.PermissionManager;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.net.observer.DefaultPushObserver;
import com.wellevia.global.core.ui.ActivityTransparent;
import com.wellevia.global.core.ui.FragmentNotificationAgreeHint;
import com.wellevia.global.core.utils.LanguageUtil;

/**
 * All members are static; the only in-memory state is pushEnabled, which starts true and changes
 * only through setServerPushEnabled.
 */
public class NotificationPlatform {
    // 服务器推送通知设置是否打开，默认开启
    private static boolean pushEnabled = true;

    /**
     * 注册并向服务器更新push token，push state（1：打开 0：关闭）
     */
    public static void registerPush(final Context context,
                                    final String uid,
                                    final String roleId,
                                    final String serverId,
                                    final int pushState) {
        // With no auth code, no terms dialog is shown and registration depends only on the local
        // push-settings preference, which counts as true when unset.
        if (TextUtils.isEmpty(SdkSessionManager.getInstance().getAuthCode())) {
            // 本地推送开关打开时，直接向服务器注册
            if (PreferenceUtil.getBoolean(context, "preference_param_settings_push_state", true)) {
                registerPushToServer(context, uid, roleId, serverId, pushState);
            }
        } else {
            // 需要弹框让用户同意推送条款
            if (PreferenceUtil.getBoolean(context, "preference_param_show_push_terms", true)) {
                // The listener is registered before the activity starts, so it is already in place
                // when the fragment reports the user's choice.
                FragmentNotificationAgreeHint.setAgreeStateListener(new FragmentNotificationAgreeHint.AgreeStateListener() {
                    @Override
                    public void onAgreed() {
                        // 条款同意，往服务器注册
                        Logger2.debug("NotificationAssistPlatformregisterSdkPushInternal onAgreed");
                        // On agreement this path skips the local push-settings preference check
                        // that the other two branches apply.
                        registerPushToServer(context, uid, roleId, serverId, pushState);
                    }

                    // Declining sends nothing to the server and stores nothing here.
                    @Override
                    public void onDisagreed() {
                        // 不同意，只记录日志
                        Logger2.debug("NotificationAssistPlatformregisterSdkPushInternal onDisagreed");
                    }
                });
                context.startActivity(ActivityTransparent.getIntent(context, FragmentNotificationAgreeHint.class));
            } else if (PreferenceUtil.getBoolean(context, "preference_param_push_terms")
                    // 已同意条款，且本地推送开关打开，直接向服务器注册
                    && PreferenceUtil.getBoolean(context, "preference_param_settings_push_state", true)) {
                // When the terms dialog is not due, registration needs both the terms-agreed
                // preference and the local push setting to be true; otherwise nothing is sent.
                registerPushToServer(context, uid, roleId, serverId, pushState);
            }
        }
    }

    /**
     * Sends push info, obtaining a token first only when none is cached and isUpdate is false.
     */
    private static void updateServerWithToken(final Context context,
                                              final String uid,
                                              final String roleId,
                                              final String serverId,
                                              final int pushState,
                                              final boolean isUpdate,
                                              final BaseObserver<Object> callback) {
        // For example, isUpdate false with no cached token goes to the Firebase fetch, while
        // isUpdate true sends whatever token value is cached, even an empty one.
        if (isUpdate || !TextUtils.isEmpty(PreferenceUtil.getString(context, "preference_param_push_token"))) {
            UserApi.updatePushInfo(context, PreferenceUtil.getString(context, "preference_param_push_token"), uid, roleId,
                    serverId, pushState, isUpdate, callback);
        } else {
            Logger2.debug("NotificationAssistPlatformFirebase pushToken is empty, get token from FirebaseInstanceId.getInstanceId");
            // The fetch is asynchronous; on failure or a null result it only logs, and the
            // callback is never invoked.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (task.isSuccessful()) {
                        if (null != task.getResult()) {
                            String token = task.getResult();
                            // The token is cached before sending so later calls can skip the
                            // fetch.
                            PreferenceUtil.putString(context, "preference_param_push_token", token);
                            UserApi.updatePushInfo(context, token, uid, roleId, serverId, pushState, isUpdate, callback);
                        } else {
                            Logger2.error("NotificationAssistPlatformtask.getResult() == null");
                        }
                    } else {
                        Logger2.error("NotificationAssistPlatformgetInstanceId failed: " + task.getException());
                    }
                }
            });
        }
    }

    /**
     * Reports true only when the server's openPush value is exactly 1, so a value of 0 or anything
     * else reports false; pushEnabled is not updated from this result.
     */
    public static void queryPushState(Context context, final IGlobalSdkAPICallback.ICommonCallBack<Boolean> callback) {
        UserApi.getPushState(context, new BaseObserver<PushStateResultBean>(context) {
            @Override
            protected void onSuccess(PushStateResultBean data) {
                callback.onSuccess(data.getOpenPush() == 1);
            }

            @Override
            protected void onError(int resultCode, String resultMsg) {
                callback.onFail(resultCode, resultMsg);
            }

            @Override
            protected String setTag() {
                return mContext.toString();
            }
        });
    }

    /**
     * 设置服务器的推送状态
     *
     * @param enabled  推送通知是否打开
     */
    public static void setServerPushEnabled(final Context context,
                                            final boolean enabled,
                                            final IGlobalSdkAPICallback.ICommonCallBack<Object> callback) {
        // Without a logged-in user this logs and returns without invoking the callback.
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (null == SdkSessionManager.getInstance().getUserInfo()) {
            Logger2.error("NotificationAssistPlatformsetServerPushNotificationEnabled must call after login");
            return;
        }
        GameInfo gameInfo = SdkSessionManager.getInstance().getGameInfo();
        // A missing role or server id is sent as an empty string.
        String roleId = null == gameInfo.getRoleId() ? "" : gameInfo.getRoleId();
        String serverId = null == gameInfo.getServerId() ? "" : gameInfo.getServerId();
        // Uses the cached token as is, with no Firebase fetch and no permission request, and sends
        // isUpdate as false.
        UserApi.updatePushInfo(context, PreferenceUtil.getString(context, "preference_param_push_token"),
                userInfo.getUid(), roleId, serverId, enabled ? 1 : 0, false,
                new BaseObserver<Object>(context) {
                    @Override
                    protected void onSuccess(Object data) {
                        callback.onSuccess(data);
                        // The flag is set only after server success and after the callback runs,
                        // so isPushEnabled called inside onSuccess still returns the previous
                        // value.
                        NotificationPlatform.pushEnabled = enabled;
                    }

                    @Override
                    protected void onError(int resultCode, String resultMsg) {
                        callback.onFail(resultCode, resultMsg);
                    }

                    @Override
                    protected String setTag() {
                        return mContext.toString();
                    }
                });
    }

    /**
     * 调用更新push信息接口
     */
    public static void registerPushToServer(final Context context,
                                            final String uid,
                                            final String roleId,
                                            final String serverId,
                                            final int pushState) {
        // isUpdate is false here, so a previously recorded permission rejection suppresses the
        // prompt and the server update.
        registerPushWithPermission(context, uid, roleId, serverId, pushState, false, new DefaultPushObserver(context));
    }

    /**
     * Uses the session's user and current role, and returns silently without invoking the callback
     * if either is missing.
     */
    public static void updateRolePushState(final Context context,
                                           final int pushState,
                                           final BaseObserver<Object> callback) {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        RoleInfo roleInfo = SdkSessionManager.getInstance().getRoleInfo();
        if (null == userInfo || null == roleInfo) {
            return;
        }
        // isUpdate true makes the permission prompt appear even after an earlier rejection, and
        // lets the server update go out with an empty cached token.
        registerPushWithPermission(context, userInfo.getUid(), roleInfo.getRoleId(), roleInfo.getServerId(), pushState, true, callback);
    }

    private static void registerPushWithPermission(final Context context,
                                                   final String uid,
                                                   final String roleId,
                                                   final String serverId,
                                                   final int pushState,
                                                   final boolean isUpdate,
                                                   final BaseObserver<Object> callback) {
        // Android13及以上，且请求上报打开推送
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && pushState == 1) {
            // 非更新角色信息
            if (!isUpdate && PreferenceUtil.getBoolean(context, "preference_permission_notification_reject", false)) {
                //通知权限已拒绝过，则不请求权限
                Logger2.warn("NotificationAssistPlatformnotification permission has been rejected, will not call updateServer");
            } else {
                // Builds a context in the app's chosen language so the rationale, retry, denied
                // and title strings match it rather than the system locale.
                Context localeContext = LocaleUtil.createLocaleContext(context, LanguageUtil.getAppLocale(context));
                // 请求通知权限
                PermissionManager.requestSinglePermission(context, true, new String[]{
                        ResourceIds.getString(localeContext, "global_lib_send_notification_permission"),
                        ResourceIds.getString(localeContext, "global_lib_send_notification_permission_retry"),
                        ResourceIds.getString(localeContext, "global_lib_send_notification_permission_denied")
                }, ResourceIds.getString(localeContext, "global_lib_notification"), "android.permission.POST_NOTIFICATIONS",
                        new PermissionManager.PermissionCheckCallback() {
                            @Override
                            public void onPermissionChecked(int result) {
                                // A result of 0 is treated as granted; any other value counts as a
                                // rejection.
                                if (result == 0) {
                                    updateServerWithToken(context, uid, roleId, serverId, pushState, isUpdate, callback);
                                } else {
                                    // Records the rejection, which later non-update calls check
                                    // before prompting; nothing is sent to the server, and the
                                    // callback is not invoked.
                                    PreferenceUtil.put(context,
                                            "preference_permission_notification_reject", Boolean.TRUE);
                                    Logger2.warn("NotificationAssistPlatformnotification permission reject: result=" + result);
                                }
                            }
                        });
            }
        } else {
            // 低于Android13，或请求关闭推送
            updateServerWithToken(context, uid, roleId, serverId, pushState, isUpdate, callback);
        }
    }

    /**
     * Returns true until setServerPushEnabled succeeds with false; registerPush and queryPushState
     * never change it.
     */
    public static boolean isPushEnabled() {
        return pushEnabled;
    }
}
