/*
 * Static entry points through which the game calls into the SDK, each relaying its result to the
 * game through an IGlobalSdkAPICallback listener. Most entry points follow the same path: a
 * ClickGuard.isRapidClick debounce and a ConfigChecker gate, then a read of the logged-in user
 * from the SdkSessionManager singleton, then a hand-off to a UserApi request, a UI screen or a
 * helper platform class. SdkSessionManager is the shared state between these methods and the rest
 * of the SDK: user info, cached URLs and lists, a busy flag and stored callbacks live there. Many
 * calls return without invoking any callback when no user is logged in, so the game should call
 * initSdk and complete login first. UserApi replies arrive in BaseObserver or ResponseObserver
 * subclasses whose onSuccess and onError run the follow-up steps, with the calling context's
 * toString as the request tag.
 */
package com.wellevia.global.core.platform.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.ad.AdvertiseManager;
import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.base.utils.ClickGuard;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.EncodeUtil;
import com.wellevia.global.base.utils.LibDependsUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.NetworkUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.ActivityListBean;
import com.wellevia.global.core.bean.AnnounceBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.IpLocationResult;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.PlatFormBean;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.TranslationBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.cdk.ActivationCallback;
import com.wellevia.global.core.cdk.CdkManager;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.decorator.ActivityDetailCallbackDecorator;
import com.wellevia.global.core.decorator.LoginCallbackDecorator;
import com.wellevia.global.core.manager.ConfigCache;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.moudle.navercafe.NaverCafeManager;
import com.wellevia.global.core.moudle.obb.ObbFileManager;
import com.wellevia.global.core.moudle.permission.PermissionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.LogoutObserver;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.platform.AIHelpPlatform;
import com.wellevia.global.core.platform.InitAssistPlatform;
import com.wellevia.global.core.platform.NativeLoginHelper;
import com.wellevia.global.core.platform.NotificationPlatform;
import com.wellevia.global.core.platform.PayAssistPlatform;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.ActivityUserCenter;
import com.wellevia.global.core.ui.FragmentAccountBind;
import com.wellevia.global.core.ui.FragmentPhoneVerifyCode;
import com.wellevia.global.core.ui.FragmentPmtSelect;
import com.wellevia.global.core.ui.FragmentQrLoginConfirm;
import com.wellevia.global.core.ui.FragmentQrRetryScan;
import com.wellevia.global.core.ui.WebViewProxyActivity;
import com.wellevia.global.core.update.ResUpdateManager;
import com.wellevia.global.core.utils.ConfigChecker;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.DeviceUtil;
import com.wellevia.global.core.utils.FileCacheUtil;
import com.wellevia.global.core.utils.LanguageUtil;
import com.wellevia.global.core.utils.PreconditionCheck;
import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.share.ShareCallback;
import com.wellevia.global.share.ShareManager;
import com.wellevia.global.share.factory.ShareObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;

import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, and state between calls is kept in
 * SdkSessionManager, PayAssistPlatform and preferences.
 */
public class BusinessPlatform {

    /**
     * Requests the activity list for the logged-in user and the given role, sending the uid and
     * token plus every role field including the params map. When the gate fails, roleInfo is null
     * or nobody is logged in, it returns without calling resultCallback at all, so callers cannot
     * rely on getting a reply.
     */
    public static void getActivityList(Context activity, RoleInfo roleInfo, final IGlobalSdkAPICallback.IGetActivityListCallback resultCallback, boolean isContainOfflineActivity) {
        if (!ConfigChecker.checkFunctionCall(activity, "getActivityList", roleInfo)) {
            return;
        }
        if (roleInfo == null) {
            Logger2.logWarning("---BusinessPlatform---getActivityList roleInfo is null");
            return;
        }
        final UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            Logger2.logWarning("---BusinessPlatform---getActivityList userInfo is null");
            return;
        }

        UserApi.getActivityList(activity,
                userInfo.getUid(), userInfo.getToken(),
                roleInfo.getServerId(), roleInfo.getRoleId(), roleInfo.getLevel(), roleInfo.getVip(), roleInfo.getOfflineTime(), roleInfo.getParams(),
                new BaseObserver<ActivityListBean>(activity) {
                    // The toast is shown only when isContainOfflineActivity is true. Code -1 shows
                    // the localized warm prompt text instead of the server message, and
                    // resultCallback.onFail runs in every case.
                    @Override
                    protected void onError(int code, String errorMsg) {
                        if (isContainOfflineActivity) {
                            ToastUtils.showToast(code == -1 ? ResourceIds.getString(activity, "global_lib_warm_prompt_hint") : errorMsg);
                        }

                        resultCallback.onFail(code, errorMsg);
                    }

                    @Override
                    protected void onSuccess(ActivityListBean activityListBean) {
                        // A null response or a null activity list is turned into an empty list, so
                        // onSuccess always receives a non-null list; for example a bean with no
                        // activities yields size 0.
                        ArrayList<ActivityBean> activityBeans = new ArrayList<>();
                        if (activityListBean == null || activityListBean.getActivities() == null) {
                            resultCallback.onSuccess(activityBeans);
                        } else {
                            resultCallback.onSuccess(activityListBean.getActivities());
                        }
                    }

                    @Override
                    protected String setTag() {
                        // Uses the context's toString as the request tag, so all requests started
                        // from the same context share one tag.
                        return activity.toString();
                    }
                });
    }

    /**
     * Opens an activity page in a web view: the given bean's templateUrl, or, when activityBean is
     * null, the first entry of a freshly fetched list. SdkSessionManager's
     * isPhoneBound/setPhoneBound pair serves here as a busy flag; it is set before any work, and
     * while it is true later calls return at once. The exits that open no page from this method
     * (missing user or role, empty list, missing templateUrl) set it back to false.
     */
    public static void getActivityDetails(Activity activity,
                                          ActivityConfig.Builder builder,
                                          RoleInfo roleInfo,
                                          ActivityBean activityBean,
                                          final IGlobalSdkAPICallback.IGetActivityDetailCallback resultCallback,
                                          boolean isContainOfflineActivity) {
        // Debounce comes first, so a rapid repeat tap is dropped before the gate or the busy flag
        // is touched.
        if (ClickGuard.isRapidClick("getActivityDetails")) {
            return;
        }
        if (!ConfigChecker.checkFunctionCall(activity, "getActivityDetails", roleInfo, activityBean, isContainOfflineActivity)) {
            return;
        }

        if (SdkSessionManager.getInstance().isPhoneBound()) {
            return;
        }
        // The flag is set before the user and role checks so a second call arriving during this
        // one is rejected at the check above.
        SdkSessionManager.getInstance().setPhoneBound(true);

        if (SdkSessionManager.getInstance().getUserInfo() == null || roleInfo == null) {
            SdkSessionManager.getInstance().setPhoneBound(false);
            Logger2.logWarning("---BusinessPlatform---getActivityDetails : userInfo or roleInfo is null !!");
            return;
        }

        // Copies the role fields onto the session's shared GameInfo object in place, so other
        // readers of getGameInfo see this role afterwards.
        GameInfo gameUser = SdkSessionManager.getInstance().getGameInfo();
        gameUser.setRoleId(roleInfo.getRoleId());
        gameUser.setLevel(roleInfo.getLevel());
        gameUser.setServerId(roleInfo.getServerId());
        gameUser.setVip(roleInfo.getVip());
        gameUser.setOfflineTime(roleInfo.getOfflineTime());
        // Params are serialized to JSON and passed through EncodeUtil.encode. A null or empty map
        // skips this step, leaving whatever extra info GameInfo already held.
        if (roleInfo.getParams() != null && roleInfo.getParams().size() > 0) {
            gameUser.setExtraJSONInfo(EncodeUtil.encode(new JSONObject(roleInfo.getParams()).toString()));
        }

        // The game's callback is stored on the session wrapped in ActivityDetailCallbackDecorator;
        // the list-fetch failure path below reports through this stored object rather than through
        // resultCallback directly.
        SdkSessionManager.getInstance().setActivityDetailCallback(new ActivityDetailCallbackDecorator(resultCallback));

        if (activityBean == null) {
            getActivityList(activity,
                    roleInfo,
                    new IGlobalSdkAPICallback.IGetActivityListCallback() {
                        @Override
                        public void onFail(int i, String s) {
                            // Only forwards the failure when a stored callback is present on the
                            // session at that moment.
                            if (SdkSessionManager.getInstance().getActivityDetailCallback() != null) {
                                SdkSessionManager.getInstance().getActivityDetailCallback().onFail(i, s);
                            }
                        }

                        @Override
                        public void onSuccess(List<ActivityBean> list) {
                            if (list == null || list.size() == 0) {
                                Logger2.logWarning("---BusinessPlatform---getActivityDetails: activities is empty!");
                                SdkSessionManager.getInstance().setPhoneBound(false);
                                return;
                            }
                            // Only the first activity is used; a list [A, B] opens A's templateUrl
                            // and ignores B.
                            ActivityBean activityBean = list.get(0);
                            if (activityBean == null || TextUtils.isEmpty(activityBean.getTemplateUrl())) {
                                Logger2.logWarning("---BusinessPlatform---getActivityDetails: activity is null or templateUrl is null");
                                SdkSessionManager.getInstance().setPhoneBound(false);
                                return;
                            }
                            // The last argument is true on both paths of this method, whereas
                            // openUrlByGame passes false.
                            ActivitySdkManager.openWebView(activity, builder, activityBean.getTemplateUrl(), true);
                        }
                    },
                    isContainOfflineActivity);
        } else {
            ActivitySdkManager.openWebView(activity, builder, activityBean.getTemplateUrl(), true);
        }
    }

    /**
     * Debounced and gated, then passes the URL and callback straight to
     * ActivitySdkManager.showSurvey.
     */
    public static void showSurveyUrl(final Activity activity, final String url, final IGlobalSdkAPICallback.ISurveyCallback callback) {

        if (ClickGuard.isRapidClick("showSurveyUrl")) {
            return;
        }

        if (!ConfigChecker.checkFunctionCall(activity, "showSurveyUrl", url)) {
            return;
        }

        ActivitySdkManager.showSurvey(activity, url, callback);
    }

    /**
     * Registers push for a role of the logged-in user, but only when the user's age is 18 or more;
     * for example an age of 17 only logs an error. No callback exists, so every refusal is visible
     * only in the log.
     */
    public static void registerSdkPush(Context context, String roleId, String serverId) {
        // The user is read before the gate and the debounce, but it is only used after both have
        // passed.
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (!ConfigChecker.checkFunctionCall(context, "registerSdkPush", roleId, serverId)) {
            return;
        }

        if (ClickGuard.isRapidClick("registerSdkPush")) {
            return;
        }

        if (userInfo != null) {
            String uid = userInfo.getUid();
            if (userInfo.getAge() >= 18) {
                // The new RoleInfo carries only roleId and serverId and replaces the session's
                // role info, so level, vip and params from an earlier role are no longer there.
                RoleInfo roleInfo = new RoleInfo.Builder()
                        .setRoleId(roleId)
                        .setServerId(serverId)
                        .build();
                SdkSessionManager.getInstance().setRoleInfo(roleInfo);
                NotificationPlatform.registerPush(context, uid, roleId, serverId, 1);
            } else {
                Logger2.logError("---BusinessPlatform---setServerPushNotificationEnabled age < 18");
            }

        } else {
            Logger2.logError("---BusinessPlatform---user not logged in! when call registerSdkPush");
        }
    }

    /**
     * Translates text for the game. When the session has no login source, it first refetches the
     * config, stores it through InitAssistPlatform and then translates; otherwise it translates at
     * once. Empty text and a failed gate return without calling the callback.
     */
    public static void translateText(final Activity activity, final String targetTextLanguage, final String text, final IGlobalSdkAPICallback.ITranslateCallback callback) {
        if (!ConfigChecker.checkFunctionCall(activity, "translateBySdk", text)) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            Logger2.logWarning("---BusinessPlatform---translateBySdk sourceString is null !!");
            return;
        }

        if (TextUtils.isEmpty(SdkSessionManager.getInstance().getLoginSource())) {
            Logger2.logError("---BusinessPlatform---TranslationType is null !! should not happen");
            // A config fetch failure is reported with the server message only; the code is dropped
            // because ITranslateCallback.onFail takes just a string.
            UserApi.getConfig(activity, true, new BaseObserver<GetConfigBean>(activity) {
                @Override
                protected String setTag() {
                    return activity.toString();
                }

                @Override
                protected void onError(int code, String errorMsg) {
                    callback.onFail(errorMsg);
                }

                @Override
                protected void onSuccess(GetConfigBean getConfigBean) {
                    // Config is applied and saved before requestTranslation runs, so the login
                    // source read there comes from this fresh config.
                    InitAssistPlatform.updateInitData(activity, getConfigBean);
                    InitAssistPlatform.saveConfig(activity, getConfigBean);

                    requestTranslation(activity, targetTextLanguage, text, callback);
                }
            });
        } else {
            requestTranslation(activity, targetTextLanguage, text, callback);
        }
    }

    /**
     * Sends the translation request and records a success or failure event carrying the
     * translation type (derived from the login source) and text.length(), the UTF-16 char count;
     * "hello" records 5.
     */
    private static void requestTranslation(final Activity activity, final String targetTextLanguage, final String text, final IGlobalSdkAPICallback.ITranslateCallback callback) {
        // The uid is null when no user is logged in, so translation also works before login.
        String uid = SdkSessionManager.getInstance().getUserInfo() != null ? SdkSessionManager.getInstance().getUserInfo().getUid() : null;
        UserApi.translateText(activity, targetTextLanguage, text, uid, new BaseObserver<TranslationBean>(activity) {
            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                RecordProvider.getSdkRecordWriter().recordRetryEvent(
                        "translateFailSDK",
                        ConvertUtil.convertTranslationType(SdkSessionManager.getInstance().getLoginSource()),
                        text.length()
                );
                callback.onFail(errorMsg);
            }

            @Override
            protected void onSuccess(TranslationBean translationBean) {
                Logger2.logInfo("---GameObserver---" + translationBean.toString());
                // A reply with an empty textTo counts as a failure: a fail event is recorded and
                // the callback gets "unknown error" instead of an empty string.
                if (!TextUtils.isEmpty(translationBean.getTextTo())) {
                    RecordProvider.getSdkRecordWriter().recordRetryEvent(
                            "translateSuccessSDK",
                            ConvertUtil.convertTranslationType(SdkSessionManager.getInstance().getLoginSource()),
                            text.length()
                    );
                    callback.onSuccess(translationBean.getTextTo());
                } else {
                    RecordProvider.getSdkRecordWriter().recordRetryEvent(
                            "translateFailSDK",
                            ConvertUtil.convertTranslationType(SdkSessionManager.getInstance().getLoginSource()),
                            text.length()
                    );
                    callback.onFail("unknown error");
                }
            }
        });
    }

    /**
     * Opens the community home through NaverCafeManager; requires a logged-in user and otherwise
     * only logs a warning.
     */
    public static void openCommunityByGame(Activity activity) {
        if (!ConfigChecker.checkFunctionCallNoArgs(activity, "openCommunityByGame")) {
            return;
        }
        if (SdkSessionManager.getInstance().getUserInfo() == null ) {
            Logger2.logWarning("---BusinessPlatform---openCommunityByGame : userInfo or roleInfo is null !!");
            return;
        }
        NaverCafeManager.startHome(activity);
    }

    /**
     * Same login rule as openCommunityByGame; type, aid, isLogin and the callback go to
     * NaverCafeManager.openCommunity unchanged, and the callback is not called when the gate or
     * login check fails.
     */
    public static void openCommunityByGameWithType(Activity activity, int type, long aid, boolean isLogin, final IGlobalSdkAPICallback.INaverGameCallBack callback) {
        if (!ConfigChecker.checkFunctionCall(activity, "openCommunityByGameWithType", type, aid, isLogin)) {
            return;
        }

        if (SdkSessionManager.getInstance().getUserInfo() == null ) {
            Logger2.logWarning("---BusinessPlatform---openCommunityByGameWithType : userInfo or roleInfo is null !!");
            return;
        }
        NaverCafeManager.openCommunity(activity, type, aid, isLogin, callback);
    }

    /**
     * Requires a logged-in user like the other community calls; the warning text is shared with
     * openCommunityByGameWithType.
     */
    public static void terminateCommunity(Activity activity) {
        if (!ConfigChecker.checkFunctionCallNoArgs(activity, "terminateCommunity")) {
            return;
        }
        if (SdkSessionManager.getInstance().getUserInfo() == null ) {
            Logger2.logWarning("---BusinessPlatform---openCommunityByGameWithType : userInfo or roleInfo is null !!");
            return;
        }
        NaverCafeManager.terminateCommunity();
    }

    /**
     * Starts a QR scan for a logged-in user and, on a non-empty code, asks the server whether that
     * code exists. With no user it shows a toast and never opens the scanner.
     */
    public static void scanCodeLogin(final Activity activity) {
        if (!ConfigChecker.checkFunctionCallNoArgs(activity, "scanCodeLogin")) {
            return;
        }

        if (SdkSessionManager.getInstance().getUserInfo() == null) {
            Logger2.logWarning("---BusinessPlatform---scanCodeLogin : userInfo is null !!");
            ToastUtils.showToast(ResourceIds.getString(activity, "global_lib_scan_with_logout"));
            return;
        }

        IGlobalSdkAPICallback.IQrScanResultCallback scanResultCallback = new IGlobalSdkAPICallback.IQrScanResultCallback() {
            @Override
            public void onSuccess(String code) {
                // An empty scan result, a scan failure and a cancel are only logged or ignored;
                // nothing is reported back to the game.
                if (!TextUtils.isEmpty(code)) {
                    checkQrExist(activity, code);
                } else {
                    Logger2.logWarning("---BusinessPlatform---scan qr empty, invalid status");
                }

            }

            @Override
            public void onFail(int code, String errorMessage) {
                Logger2.logWarning("---BusinessPlatform---" + code + errorMessage);
            }

            @Override
            public void cancel() {

            }
        };
        PlatformActions.scanQRCode(activity, scanResultCallback);
    }

    /**
     * Asks the server about the scanned code and opens the next login screen. getExist() equal to
     * 1 opens FragmentQrLoginConfirm with the code under "qr_result"; any other value, for example
     * 0, opens FragmentQrRetryScan with an empty bundle.
     */
    private static void checkQrExist(Activity activity, final String qr) {
        UserApi.checkLoginQrcode(activity, qr, new ResponseObserver<GuestCodeExist>(activity) {
            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onError(int code, String msg) {
                Logger2.logWarning("---UIObserver---   requestQrExist onError : " + msg);
                // Only code -1 shows the warm prompt toast; other errors are logged only.
                if (code == -1) {
                    ToastUtils.showToast(ResourceIds.getString(activity, "global_lib_warm_prompt_hint"));
                }
            }

            @Override
            protected void onSuccess(GuestCodeExist guestCodeExist) {
                Logger2.logInfo("---UIObserver---   requestQrExist success : " + guestCodeExist.toString());
                Intent intent;
                Bundle bundle = new Bundle();
                if (guestCodeExist.getExist() == 1) {
                    bundle.putString("qr_result", qr);
                    intent = ActivityLogin.getIntent(activity, FragmentQrLoginConfirm.class, bundle);
                } else {
                    intent = ActivityLogin.getIntent(activity, FragmentQrRetryScan.class, bundle);
                }

                activity.startActivity(intent);
            }
        });
    }

    /**
     * Stores the locale tag in preferences and starts an async resource reload. The result of
     * logFunctionCall is not checked, so this method always proceeds, even before init.
     */
    public static void setLanguage(Context context, Locale locale) {
        ConfigChecker.logFunctionCall("setLanguage", locale);
        PreferenceUtil.putString(context, "preference_param_game_set_language", LanguageUtil.getLocaleTag(locale));
        ResUpdateManager.getInstance().loadAsync(context);
        RecordProvider.getSdkRecordWriter().recordCallSetLanguage();
    }

    /**
     * Gives the game a location map. A successful request converts the reply, reports it and then
     * caches it; a failure falls back to the cached map, to an empty map when the cache holds
     * null, or to a map with only countryCode when reading the cache fails. In each of these paths
     * the callback receives a non-null map.
     */
    public static void getUserLocationInfo(Context context, final IGlobalSdkAPICallback.IGetUserLocationInfoCallback callback) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "getUserLocationInfo")) {
            return;
        }
        UserApi.getIpLocation(context, new BaseObserver<IpLocationResult>(context) {
            @Override
            protected void onError(final int code, String errorMsg) {
                Logger2.logWarning("---GameObserver---getUserLocationInfo request error, read data from file : code=" + code + "  errorMsg=" + errorMsg);
                ConfigCache.getInstance().loadIpLocation(context, new FileCacheUtil.Callback<HashMap<String, String>>() {
                    @Override
                    public void onSuccess(HashMap<String, String> config) {
                        if (config == null) {
                            config = new HashMap<String, String>(2);
                        }
                        callback.onFinish(config);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        HashMap<String, String> map = new HashMap<String, String>(2);
                        map.put("countryCode", LanguageUtil.getSystemLocale().getCountry());
                        callback.onFinish(map);
                    }
                });
            }

            @Override
            protected String setTag() {
                return context.toString();
            }

            @Override
            protected void onSuccess(IpLocationResult ipLocationResult) {
                HashMap<String, String> map = ConvertUtil.toLocationMap(ipLocationResult);
                // countryCode is taken from the device's system locale and overwrites any value
                // toLocationMap put under that key; a system locale of en_US gives "US".
                map.put("countryCode", LanguageUtil.getSystemLocale().getCountry());
                callback.onFinish(map);
                // The map is cached after the callback runs, so the error path above reads the
                // result of the latest successful call.
                ConfigCache.getInstance().saveIpLocation(context, map);
            }
        });
    }

    /**
     * Thin adapter: the request is queued in PermissionManager and its three result lists are
     * passed to the game's callback unchanged.
     */
    public static void requestPermissions(Activity activity, boolean isMust, String[] permissions, LinkedHashMap<String, String> descriptions, final IGlobalSdkAPICallback.IPermissionCallback callback) {
        PermissionManager.enqueueRequest(activity, isMust, permissions, descriptions, new PermissionManager.PermissionResultListener() {
            @Override
            public void onPermissionResult(List<String> granted, List<String> denied, List<String> mustPermissionDenied) {
                callback.onPermissionResult(granted, denied, mustPermissionDenied);
            }
        });
    }

    /**
     * Passes the integer state from PermissionManager.requestSinglePermission straight to
     * callback.onSuccess; there is no failure path here.
     */
    public static void requestPermissionsWithTip(Context context, boolean isMust, String[] permissions, String tipTitle, String tipContent, final IGlobalSdkAPICallback.ICommonCallBack<Integer> callback) {
        PermissionManager.requestSinglePermission(context, isMust, permissions, tipTitle, tipContent, new PermissionManager.PermissionCheckCallback() {
            @Override
            public void onPermissionChecked(int state) {
                callback.onSuccess(state);
            }
        });
    }

    /**
     * Activates a code for the logged-in user through CdkManager, forwarding cancel and finish.
     * The gate logs it under the name loginByCDKey, and with no user it returns without calling
     * the callback.
     */
    public static void activateCdKey(final Activity activity, String cdkCode, final IGlobalSdkAPICallback.IActivateCodeCallback callback) {
        if (!ConfigChecker.checkFunctionCall(activity, "loginByCDKey", cdkCode)) {
            return;
        }

        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();

        if (userInfo == null) {
            Logger2.logWarning("---BusinessPlatform---activateCode : userInfo or roleInfo is null !!");
            return;
        }
        String uid = userInfo.getUid();
        String token = userInfo.getToken();
        CdkManager.getInstance().activate(activity, uid, token, cdkCode, new ActivationCallback() {
            @Override
            public void cancel() {
                callback.cancel();
            }

            @Override
            public void finish() {
                callback.finish();
            }
        });
    }

    /**
     * Starts a payment along one of three routes: a web pay URL when Constant.isPayType5 is true,
     * a payment-method selection screen when web pay is enabled, or a direct
     * PayAssistPlatform.startPay with all arguments.
     */
    public static void gameAddCash(Context context,
                                   String serverId,
                                   String serverName,
                                   String cpOrder,
                                   String roleId,
                                   String level,
                                   String vip,
                                   IGlobalSdkAPICallback.IPayCallback payCallback,
                                   boolean isShowDialog) {
        if (ClickGuard.isRapidClick("gameAddCash")) {
            return;
        }
        if (!ConfigChecker.checkFunctionCall(context, "gameAddCash", serverId, serverName, cpOrder, roleId, level, vip, isShowDialog)) {
            return;
        }
        // The value logged as productId is serverId, the first pay argument.
        Logger2.logInfo("---BusinessPlatform---productId :" + serverId);
        if (Constant.isPayType5(context)) {
            // The two routes that open a URL or screen pass no pay arguments to it, so the
            // arguments are first stored in the static PayAssistPlatform.payParam; a later call
            // overwrites it.
            PayAssistPlatform.payParam = new PayAssistPlatform.PayParam(context, serverId, serverName, cpOrder, roleId, level, vip, payCallback, isShowDialog);
            Logger2.logInfo("---BusinessPlatform---of web pay");
            // The pay URL is the session value returned by getCachedAvatar; when it is empty the
            // game receives onPayFail(60090, "") if it gave a callback, and nothing opens.
            String initWebPayUrl = SdkSessionManager.getInstance().getCachedAvatar();
            if (TextUtils.isEmpty(initWebPayUrl)) {
                if (payCallback != null) {
                    payCallback.onPayFail(60090, "");
                }
                Logger2.logError("---BusinessPlatform---official pay but no url");
                return;
            }
            PayAssistPlatform.openPayUrl(initWebPayUrl);
        } else {
            if (PayAssistPlatform.isWebPayEnabled(context)) {
                PayAssistPlatform.payParam = new PayAssistPlatform.PayParam(context, serverId, serverName, cpOrder, roleId, level, vip, payCallback, isShowDialog);
                // The selection screen is opened with a null bundle; the payment details it needs
                // are only in PayAssistPlatform.payParam set just above.
                Intent intent = ActivityPhone.getIntent(context, FragmentPmtSelect.class, null);
                context.startActivity(intent);
            } else {
                PayAssistPlatform.startPay(context, serverId, serverName, cpOrder, roleId, level, vip, payCallback, isShowDialog);
            }
        }
    }

    /**
     * Binds another account type to the logged-in user. With no user it fails with 104. A null, -1
     * or non-bindable channel opens the full bind screen. A channel already in the user's
     * third-party list fails with 121. Otherwise 7 goes to bindPhone, 8 to bindEmail and any other
     * value to thirdBind.
     */
    public static void showBindByView(final Activity activity, final IGlobalSdkAPICallback.IBindClose callback, Integer channel) {
        if (!ConfigChecker.checkFunctionCall(activity, "showBindByView", channel)) {
            return;
        }

        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        // The localized authority-fail text is the message for 104, 121 and third-party bind
        // failures alike.
        String errorMsg = ResourceIds.getString(activity, "global_lib_authority_fail");
        if (userInfo == null) {
            Logger2.logError("---BusinessPlatform---showBindByView : userInfo is null !!");
            callback.onBindFail(104, errorMsg);
            return;
        }

        if (channel == null || channel == -1 || !ConvertUtil.isBindableType(channel)) {
            // On this path the callback is parked on the session because the bind screen, not this
            // method, will report the result; the from_interface_call flag is passed in the
            // screen's bundle.
            SdkSessionManager.getInstance().setBindCloseCallback(callback);
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_interface_call", true);
            Intent intent = ActivityUserCenter.getIntent(activity, FragmentAccountBind.class, bundle);
            activity.startActivity(intent);
            return;
        }

        // check bind state
        List<UserInfo.ThirdUser> bindList = userInfo.getThirdUsers();
        if (bindList != null) {
            for (UserInfo.ThirdUser tps : bindList) {
                // getThirdType() is parsed with Integer.parseInt, so it must be a numeric string
                // or a NumberFormatException is thrown; for example channel 3 with a bound entry
                // "3" fails with 121.
                if (Integer.parseInt(tps.getThirdType()) == channel) {
                    Logger2.logError("---BusinessPlatform---showBindByView : type has been bind:" + channel);
                    callback.onBindFail(121, errorMsg);
                    return;
                }
            }
        }

        if (channel == 7) {
            FragmentPhoneVerifyCode.PhoneResultListener phoneResultListener = new FragmentPhoneVerifyCode.PhoneResultListener() {
                @Override
                public void onCancel() {
                    Logger2.logInfo("---BusinessPlatform---bindMobilePhone onCancel");
                    // Cancelling phone or email binding reports code 101 with the literal message
                    // "third_auth_cancel", not a localized string.
                    callback.onBindFail(101, "third_auth_cancel");
                }

                @Override
                public void onSuccess(LoginBean loginBean) {
                    Logger2.logInfo("---BusinessPlatform---bindMobilePhone onSuccess");
                    // 绑定成功后需要更新内存和本地存储
                    SdkSessionManager.getInstance().saveLoginBean(loginBean);
                    AccountDbManager.getInstance().saveLogin(loginBean);

                    // User info is read back after saveLoginBean, so the callback sees the user as
                    // updated by that save.
                    callback.onBindClose(SdkSessionManager.getInstance().getUserInfo());
                }
            };
            NativeLoginHelper.bindPhone(activity, phoneResultListener);
        } else if (channel == 8) {
            FragmentPhoneVerifyCode.PhoneResultListener phoneResultListener = new FragmentPhoneVerifyCode.PhoneResultListener() {
                @Override
                public void onCancel() {
                    Logger2.logInfo("---BusinessPlatform---bindMobilePhone onCancel");
                    callback.onBindFail(101, "third_auth_cancel");
                }

                @Override
                public void onSuccess(LoginBean loginBean) {
                    Logger2.logInfo("---BusinessPlatform---bindMobilePhone onSuccess");
                    // 绑定成功后需要更新内存和本地存储
                    SdkSessionManager.getInstance().saveLoginBean(loginBean);
                    AccountDbManager.getInstance().saveLogin(loginBean);

                    callback.onBindClose(SdkSessionManager.getInstance().getUserInfo());
                }
            };
            NativeLoginHelper.bindEmail(activity, phoneResultListener);
        } else {
            NativeLoginHelper.thirdBind(activity, channel, userInfo.getToken(), userInfo.getUid(), new IGlobalSdkAPICallback.IThirdBindCallback() {


                @Override
                public void onBindSuccess(String uid, String thirdType) {
                    callback.onBindClose(SdkSessionManager.getInstance().getUserInfo());
                }

                @Override
                public void onBindFail(int code, String msg) {
                    // The server's failure code is forwarded but its message is replaced by the
                    // localized authority-fail text.
                    callback.onBindFail(code, errorMsg);
                }
            });
        }
    }

    /**
     * Records the request, then leaves fetching and reporting the OBB files to ObbFileManager with
     * the given appKey and callback.
     */
    public static void getExternalFilesStatus(Activity activity, String appKey, IGlobalSdkAPICallback.IGetExternalFilesCallback callback) {
        if (!ConfigChecker.checkFunctionCallNoArgs(activity, "getExternalFilesStatus")) {
            return;
        }
        RecordProvider.getSdkRecordWriter().recordGetObb();
        ObbFileManager.fetchObbFiles(activity, appKey, callback);
    }

    /**
     * Shares content through ShareManager after the debounce, the gate and
     * PreconditionCheck.isShareParamsValid; invalid params return with no callback. The call is
     * recorded before sharing, and every outcome is recorded again as "success", "failed" or
     * "cancel" after the game's callback, which may be null.
     */
    public static void shareToOtherPlatforms(final Context context, final ShareObj shareObj, final IGlobalSdkAPICallback.IShareCallback shareCallback) {
        if (ClickGuard.isRapidClick("shareOtherPlatforms")) {
            return;
        }
        if (!ConfigChecker.checkFunctionCall(context, "shareOtherPlatforms", shareObj)) {
            return;
        }

        if (!PreconditionCheck.isShareParamsValid(shareObj)) {
            return;
        }
        RecordProvider.getSdkRecordWriter().recordCallShareOtherPlatforms(ConvertUtil.convertSharePlatform(shareObj.getSharePlatform()));
        ShareCallback callback = new ShareCallback() {
            @Override
            public void onShareSuccess() {
                if (shareCallback != null) {
                    shareCallback.onShareSuccess();
                }

                RecordProvider.getSdkRecordWriter().recordShareOtherPlatformsResult(ConvertUtil.convertSharePlatform(shareObj.getSharePlatform()), "success");
            }

            @Override
            public void onShareError(Throwable throwable) {
                // The uninstall tip is shown only for AppUninstallException and only when
                // ConvertUtil returns a non-empty tip for that platform; other errors go straight
                // to onShareFail.
                if (throwable instanceof AppUninstallException && !TextUtils.isEmpty(ConvertUtil.getUninstallTip(context, shareObj.getSharePlatform()))) {
                    ToastUtils.showToast(ConvertUtil.getUninstallTip(context, shareObj.getSharePlatform()));
                }
                if (shareCallback != null) {
                    shareCallback.onShareFail();
                }

                RecordProvider.getSdkRecordWriter().recordShareOtherPlatformsResult(ConvertUtil.convertSharePlatform(shareObj.getSharePlatform()), "failed");
            }

            @Override
            public void onShareCancel() {
                if (shareCallback != null) {
                    shareCallback.onShareCancel();
                }

                RecordProvider.getSdkRecordWriter().recordShareOtherPlatformsResult(ConvertUtil.convertSharePlatform(shareObj.getSharePlatform()), "cancel");
            }
        };

        ShareManager.getInstance().share(context, shareObj, callback);
    }

    /**
     * Opens the customer service web page when ConfigChecker accepts customer service type 2 (the
     * AIHelp entry points check type 1). The open is recorded before the URL is built, so it is
     * recorded even when the URL turns out empty and nothing opens.
     */
    public static void openCustomerService(Activity activity, String serverId, String roleId, String roleName, boolean b) {
        if (!ConfigChecker.checkCustomerServiceType(activity, 2)) {
            return;
        }
        if (ClickGuard.isRapidClick("openCustomerService")) {
            return;
        }
        if (!ConfigChecker.checkFunctionCall(activity, "openCustomerService", serverId, roleId, roleName)) {
            return;
        }

        RecordProvider.getSdkRecordWriter().recordOpenCustomerService();
        String builtUrl = buildCustomerUrl(activity, serverId, roleId, roleName);
        if (TextUtils.isEmpty(builtUrl)) {
            return;
        }
        WebViewProxyActivity.openCustomerService(activity, builtUrl, b);
    }

    /**
     * Builds the customer service URL from the base in the session's getCachedEmail, returning
     * null when that base is empty. Query values are Uri-encoded, and empty roleId, roleName or
     * serverId, and a missing user's uid, are sent as "0"; roleName is not part of the sign.
     */
    private static String buildCustomerUrl(Context context, String serverId, String roleId, String roleName) {
        String customerUrl = SdkSessionManager.getInstance().getCachedEmail();
        if (TextUtils.isEmpty(customerUrl)) {
            Logger2.logWarning("---BusinessPlatform--- CustomerUrl is empty, please check config");
            return null;
        }
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        String appId = ConfigResolver.getConfigString(context, "appId");
        // For example appId "a1", uid "u9", roleId "r7" and serverId "" give serverId=0 in the
        // query, while the hashed string is "a1u9r7" followed by the key, since the raw values are
        // concatenated.
        String uid = userInfo == null ? "0" : userInfo.getUid();
        // sign covers appId, uid, roleId and serverId as given, plus the shared sign key
        return new StringBuilder().append(customerUrl).append("?gameid=").append(Uri.encode(appId)).append("&playerId=").append(Uri.encode(uid))
                .append("&roleId=").append(TextUtils.isEmpty(roleId) ? "0" : Uri.encode(roleId)).append("&roleName=")
                .append(TextUtils.isEmpty(roleName) ? "0" : Uri.encode(roleName)).append("&serverId=").append(!TextUtils.isEmpty(serverId) ? Uri.encode(serverId) : "0")
                .append("&sign=").append(CryptoUtil.hash(appId + uid + roleId + serverId + "YOUR_CUSTOMER_SIGN_KEY"))
                .toString();
    }

    /**
     * Opens the AIHelp Elva view when customer service type 1 is allowed, after the debounce and
     * the gate. The call is recorded before opening, and a logged-out user is passed as an empty
     * uid, not "0" as in buildCustomerUrl.
     */
    public static void openAIHelpElva(Activity activity, String roleNextLevel, String roleId, String cpPreLevel, IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {

        if (!ConfigChecker.checkCustomerServiceType(activity, 1)) {
            return;
        }

        if (ClickGuard.isRapidClick("openAIHelpElva")) {
            return;
        }
        if (!ConfigChecker.checkFunctionCall(activity, "openAIHelpElva", roleNextLevel, roleId, cpPreLevel)) {
            return;
        }

        RecordProvider.getSdkRecordWriter().recordCallOpenAIHelpElva();

        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        String uid = userInfo == null ? "" : userInfo.getUid();
        AIHelpPlatform.openAIHelpElva(activity, uid, roleNextLevel, roleId, cpPreLevel, callback);
    }

    /**
     * Same flow as openAIHelpElva, but it opens the FAQ view and uses the openAIHelpFAQS debounce
     * key, so the two have separate debounce keys.
     */
    public static void openAIHelpFaqs(Activity activity, String roleNextLevel, String roleId, String cpPreLevel, IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {

        if (!ConfigChecker.checkCustomerServiceType(activity, 1)) {
            return;
        }

        if (ClickGuard.isRapidClick("openAIHelpFAQS")) {
            return;
        }
        if (!ConfigChecker.checkFunctionCall(activity, "openAIHelpFAQS", roleNextLevel, roleId, cpPreLevel)) {
            return;
        }

        RecordProvider.getSdkRecordWriter().recordCallOpenAIHelpFaqs();
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        String uid = userInfo == null ? "" : userInfo.getUid();
        AIHelpPlatform.openAIHelpFaqs(activity, uid, roleNextLevel, roleId, cpPreLevel, callback);
    }

    /**
     * Opens any URL in the SDK web view. With showCloseButton true and no "barStyle" substring
     * already in the URL, a barStyle query parameter holding the Base64 of {"barState":"1"} is
     * appended first.
     */
    public static void openUrlByGame(Activity activity, ActivityConfig.Builder builder, String url, boolean showCloseButton) {
        if (ClickGuard.isRapidClick("openUrlByGame")) {
            return;
        }
        if (!ConfigChecker.checkFunctionCall(activity, "openUrlByGame", url, showCloseButton)) {
            return;
        }
        if (!url.contains("barStyle") && showCloseButton) {
            String barStyle = "{\"barState\":\"1\"}";
            // HttpUrl.parse returns null for anything that is not an http or https URL, and then
            // the URL is opened unchanged without barStyle.
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl != null) {
                url = httpUrl.newBuilder().addQueryParameter("barStyle", Base64.encodeToString(barStyle.getBytes(), Base64.DEFAULT)).toString();
            }
        }
        ActivitySdkManager.openWebView(activity, builder, url, false);
    }

    /**
     * Queries product details through PayAssistPlatform. The context is cast to Activity, so
     * passing a non-Activity context throws ClassCastException once the guards pass.
     */
    public static void getProductList(Context context, ArrayList<String> productIds, IGlobalSdkAPICallback.IGetProductsCallback callback) {
        if (ClickGuard.isRapidClick("getProductList")) {
            return;
        }
        if (!ConfigChecker.checkFunctionCall(context, "getProductList", productIds)) {
            return;
        }

        PayAssistPlatform.queryProducts((Activity) context, productIds, false, callback);
    }

    /**
     * Returns the languages listed in the session's getThirdPartyIds strings, each turned into a
     * Locale by LanguageUtil.parseLocale in list order. A failed gate gives an empty list; so does
     * a null list, which also logs that init must come first.
     */
    public static List<Locale> getLocalLanguages(Context context) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "getLocalLanguages")) {
            return new ArrayList<>(1);
        }
        RecordProvider.getSdkRecordWriter().recordCallGetLocalLanguages();
        List<Locale> locales = new ArrayList<>();
        if (SdkSessionManager.getInstance().getThirdPartyIds() != null) {
            for (String localeString : SdkSessionManager.getInstance().getThirdPartyIds()) {
                locales.add(LanguageUtil.parseLocale(localeString));
            }
        } else {
            Logger2.logWarning("---BusinessPlatform---getLocalLanguages must call after sdk init");
        }
        return locales;
    }

    /**
     * Reads the gateway pay type from Constant with no gate or debounce.
     */
    public static int getPlatformCode(Context context) {
        return com.wellevia.global.core.common.Constant.getGatewayPayType(context);
    }

    /**
     * Returns a game-facing user object made from clone() of the session user, with type and names
     * rewritten. A failed gate, no user or a clone failure each return null.
     */
    public static UserInfo getUserInfo(Context context) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "getUserInfo")) {
            return null;
        }

        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return null;
        }

        try {
            userInfo = (UserInfo) userInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            Logger2.logWarning("---BusinessPlatform---getUserInfo cloneNotSupportedException : " + e.getMessage());
            userInfo = null;
        } catch (Exception e) {
            Logger2.logInfo("---BusinessPlatform---getUserInfo Exception : ", e);
            userInfo = null;
        }
        if (userInfo == null) {
            return null;
        }
        // Type "0" marks a guest: type becomes "ge" and the name becomes the localized guest word,
        // the app locale's string, plus the uid, for example "Guest 12345".
        if (String.valueOf(0).equals(userInfo.getType())) {
            userInfo.setType("ge");
            String name = ResourceIds.getString(LanguageUtil.applyLocale(context, LanguageUtil.getAppLocale(context)), "global_lib_guest");
            userInfo.setName(String.format("%s %s", name, userInfo.getUid()));
        } else {
            // Any other type must be a numeric string, since Integer.parseInt throws otherwise; it
            // becomes thirdType through getThirdTypeName and type is set to "third".
            String type = userInfo.getType();
            userInfo.setType("third");
            userInfo.setThirdType(ConvertUtil.getThirdTypeName(Integer.parseInt(type)));
        }
        // Null thirdType, avatar and name are turned into empty strings, so the game never sees
        // null for these three fields.
        userInfo.setThirdType(userInfo.getThirdType() == null ? "" : userInfo.getThirdType());
        userInfo.setAvatar(userInfo.getAvatar() == null ? "" : userInfo.getAvatar());
        userInfo.setName(userInfo.getName() == null ? "" : userInfo.getName());
        List<UserInfo.ThirdUser> thirdUsers = userInfo.getThirdUsers();
        if (thirdUsers != null && !thirdUsers.isEmpty()) {
            // Each bound account's numeric thirdType code is likewise replaced by its name; a
            // non-numeric code throws NumberFormatException here.
            for (UserInfo.ThirdUser thirdUser : thirdUsers) {
                thirdUser.setThirdType(ConvertUtil.getThirdTypeName(Integer.parseInt(thirdUser.getThirdType())));
            }
        }
        return userInfo;
    }

    /**
     * Collects four device and ad identifiers into a map; a failed gate, logged as getDFUniqueIDs,
     * gives an empty map. The af_id value is the one initSdk writes to preferences, so it is only
     * filled after initSdk has run.
     */
    public static Map<String, String> getDeviceIdentifiers(final Context context) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "getDFUniqueIDs")) {
            return new HashMap<>(1);
        }
        Map<String, String> idMap = new HashMap<>(4);
        idMap.put("ndid", DeviceUtil.getUniqueId(context));
        idMap.put("adid", PreferenceUtil.getString(context, "preference_param_advertising_id"));
        idMap.put("af_id", PreferenceUtil.getString(context, "preference_param_appsflyer_id"));
        idMap.put("udid", DeviceUtil.getDfgaUdid(context));
        return idMap;
    }

    /**
     * Sets the config appId once. It is ignored when the session's isKeepLoggedIn flag is true
     * (logged as a call after initSDK), when appId is empty, or when an appId is already set, so
     * the first accepted value wins.
     */
    public static void setUpConfigAppId(String appId) {
        ConfigChecker.logFunctionCall("setUpConfigAppID", appId);

        if (SdkSessionManager.getInstance().isKeepLoggedIn()) {
            Logger2.logWarning("---BusinessPlatform---setUpConfigAppID after initSDK!!");
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            Logger2.logWarning("---BusinessPlatform---setUpConfigAppID use a null appid!");
            return;
        }

        if (!TextUtils.isEmpty(GlobalConfigManager.getInstance().getAppId())) {
            Logger2.logWarning("---BusinessPlatform---setUpConfigAppID app has been set to " + GlobalConfigManager.getInstance().getAppId());
            return;
        }

        // Config is loaded with the application context from AppContextProvider, not with a
        // caller's context.
        GlobalConfigManager.getInstance().loadConfig(AppContextProvider.getContext(), appId);

    }

    /**
     * Initializes the SDK after a chain of config checks. The theme, Facebook provider, required
     * config, channel id and Google config checks each abort on failure without calling
     * initCallback; the checkXsollaConfig result is only logged.
     */
    public static void initSdk(Activity activity, IGlobalSdkAPICallback.IInitCallback initCallback,
                               IGlobalSdkAPICallback.ILoginCallback loginCallback,
                               IGlobalSdkAPICallback.ILogoutCallback logoutCallback) {

        if (!ConfigChecker.checkAppCompatTheme(activity)) {
            Log.e("---BusinessPlatform---", "game's theme is error!");
            return;
        }
        ConfigChecker.logFunctionCall("initSdk");

        if (!ConfigChecker.checkXsollaConfig(activity)) {
            Log.e("---BusinessPlatform---", "checkSubChanel failed");
        }

        if (!ConfigChecker.checkFacebookProvider(activity)) {
            Log.e("---BusinessPlatform---", "game's fb provider is error!");
            return;
        }

        if (!ConfigChecker.checkRequiredConfig(activity)) {
            Log.e("---BusinessPlatform---", "globalsdk_config is error!");
            return;
        }

        if (!ConfigChecker.checkChannelId(activity)) {
            Log.e("---BusinessPlatform---", "meta-data is error!");
            return;
        }

        if (!ConfigChecker.checkGoogleConfig(activity)) {
            Log.e("---BusinessPlatform---", "google_server.json is error!");
            return;
        }


        ConfigChecker.logDebugInfo(activity);
        ConfigChecker.checkDeepLink(activity);

        // Callbacks are stored on the session before InitAssistPlatform.initSdk runs, so init can
        // already report login or logout through them; the login callback is wrapped in
        // LoginCallbackDecorator.
        SdkSessionManager.getInstance().setLoginCallback(new LoginCallbackDecorator(loginCallback));
        SdkSessionManager.getInstance().setLogoutCallback(logoutCallback);
        // The AppsFlyer uid is written to preferences here; getDeviceIdentifiers reads it back as
        // af_id.
        PreferenceUtil.putString(activity, "preference_param_appsflyer_id", AdvertiseManager.getInstance().getAppsFlyerUid(activity));

        InitAssistPlatform.initSdk(activity, initCallback);

    }

    /**
     * Sends a code for the logged-in user with role and server data through
     * UserApi.reportRoleInfo. A missing user or an empty code, serviceId or zoneId fails with 103
     * when a callback is given; roleId, password and extra may be empty.
     */
    public static void redeemCode(final Activity activity, String code, String roleId, String serviceId, String zoneId, String password, String extra, final IGlobalSdkAPICallback.ICommonCallBack<Object> redeemCodeCallBack) {
        if (!ConfigChecker.checkFunctionCall(activity, "redeemCodeVerifyWithRoleId", code, roleId, serviceId, zoneId, password, extra)) {
            return;
        }
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            Logger2.logWarning("---BusinessPlatform---redeemCodeVerifyWithRoleId : userInfo is null !!");
            if (redeemCodeCallBack != null) {
                redeemCodeCallBack.onFail(103, "userInfo is null");
            }
            return;
        }

        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(zoneId)) {
            if (redeemCodeCallBack != null) {
                redeemCodeCallBack.onFail(103, "参数错误，包括无参");
            }
            return;
        }

        UserApi.reportRoleInfo(activity, userInfo.getUid(), userInfo.getToken(), code, roleId, serviceId, zoneId, password, extra, new BaseObserver<Object>(activity) {

            // Here code is the server error code, which shadows the redeem code parameter; a null
            // callback only leads to a log line.
            @Override
            protected void onError(int code, String errorMessage) {
                if (redeemCodeCallBack != null) {
                    redeemCodeCallBack.onFail(code, errorMessage);
                } else {
                    Logger2.logWarning("---GameObserver---redeemCodeVerifyWithRoleId onError [code=" + code + " errorMsg=" + errorMessage + "] but redeemCodeCallBack is null !!");
                }

            }

            @Override
            protected void onSuccess(Object o) {
                if (redeemCodeCallBack != null) {
                    redeemCodeCallBack.onSuccess(o);
                } else {
                    Logger2.logWarning("---GameObserver---redeemCodeVerifyWithRoleId onSuccess but redeemCodeCallBack is null !!");
                }

            }

            @Override
            protected String setTag() {
                return activity.toString();
            }
        });
    }


    /**
     * Fetches the roles of the logged-in user on the given server. A missing user fails with 103,
     * and a null callback is tolerated on every path.
     */
    public static void getRolesWithServerId(final Activity activity, String serviceId, final IGlobalSdkAPICallback.ICommonCallBack<List<RoleBean>> getRolesCallBack) {
        if (!ConfigChecker.checkFunctionCall(activity, "getRolesWithServerId", serviceId)) {
            return;
        }
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            Logger2.logWarning("---BusinessPlatform---getRolesWithServerId : userInfo is null !!");
            if (getRolesCallBack != null) {
                getRolesCallBack.onFail(103, "userInfo is null");
            }
            return;
        }

        UserApi.getRoles(activity, userInfo.getUid(), serviceId, userInfo.getToken(), new BaseObserver<List<RoleBean>>(activity) {

            @Override
            protected void onError(int code, String errorMessage) {
                if (getRolesCallBack != null) {
                    getRolesCallBack.onFail(code, errorMessage);
                } else {
                    Logger2.logWarning("---GameObserver---getRolesWithServerId onError [code=" + code + " errorMsg=" + errorMessage + "] but getRolesCallBack is null !!");
                }

            }

            @Override
            protected void onSuccess(List<RoleBean> list) {
                if (getRolesCallBack != null) {
                    getRolesCallBack.onSuccess(list);
                } else {
                    Logger2.logWarning("---GameObserver---getRolesWithServerId onSuccess but getRolesCallBack is null !!");
                }
            }

            @Override
            protected String setTag() {
                return activity.toString();
            }
        });

    }

    /**
     * Fetches announcements of the given type. Type 2 needs a logged-in user and sends the uid;
     * other types send a null uid and need no login. With type 2 and no user it returns without
     * calling the callback.
     */
    public static void getAnnouncement(final Activity activity, final int announceType, int lang, String areaId, String roleId, final IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> callback) {
        if (!ConfigChecker.checkFunctionCall(activity, "getAnnouncement", lang, areaId, roleId)) {
            return;
        }
        String uid = null;
        if (announceType == 2) {
            UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
            if (userInfo == null) {
                Logger2.logWarning("---BusinessPlatform---getAnnouncementAfter : userInfo is null !!");
                return;
            }
            uid = userInfo.getUid();
        }

        RecordProvider.getSdkRecordWriter().recordGetAnnouncement(announceType);
        UserApi.getAnnouncements(activity, announceType, lang, uid, areaId, roleId, new BaseObserver<AnnounceList>(activity) {

            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onError(final int code, String msg) {
                Logger2.logWarning("getAnnouncement error: code:" + code + "  errorMsg:" + msg);
                // With the network up, a failed request falls back to the cached announcements;
                // with it down, the game gets the original code and message without any cache
                // lookup.
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    ConfigCache.getInstance().loadAnnounce(mContext, announceType, new FileCacheUtil.Callback<AnnounceList>() {
                        @Override
                        public void onSuccess(AnnounceList cacheConfig) {
                            //请求失败，则本地缓存的公告里面符合时间段的公告依然回调给游戏
                            if (cacheConfig != null && cacheConfig.getAnnouncements() != null) {
                                List<AnnounceBean> cacheBeans = cacheConfig.getAnnouncements();
                                List<AnnounceBean> rightTimeBeans = new ArrayList<>();
                                // Announcements are kept only when the current time in whole
                                // seconds is between startTime and endTime inclusive; with start
                                // 100 and end 200, a time of 150 keeps one and 201 drops it.
                                long curTime = System.currentTimeMillis() / 1000;
                                for (AnnounceBean cacheBean : cacheBeans) {
                                    // A type mismatch is only logged; such an announcement is
                                    // still kept when its time window matches.
                                    if (announceType != cacheBean.getShowtimeType()) {
                                        Logger2.logWarning("getAnnouncement from cache type error: expected announceType:" + announceType + "  actual announceType:" + cacheBean.getShowtimeType());
                                    }
                                    if (curTime >= cacheBean.getStartTime() && curTime <= cacheBean.getEndTime()) {
                                        rightTimeBeans.add(cacheBean);
                                    }
                                }

                                // The list returned by getAnnouncements is cleared and refilled in
                                // place, not replaced, before cacheConfig is passed on.
                                cacheBeans.clear();
                                cacheBeans.addAll(rightTimeBeans);
                            }
                            // A null cache result is still reported as success, with null.
                            callback.onSuccess(cacheConfig);
                        }

                        @Override
                        public void onFail(Throwable e) {
                            Logger2.logWarning("---GameObserver---" + e.getMessage());
                            // When reading the cache fails, the game gets the original request's
                            // code and message, not the cache exception.
                            callback.onFail(code, msg);
                        }
                    });

                } else {
                    callback.onFail(code, msg);
                }

            }

            @Override
            protected void onSuccess(AnnounceList result) {

                // A successful reply is cached only when the network check passes, and it is
                // reported either way.
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    ConfigCache.getInstance().saveAnnounce(activity, announceType, result);
                }

                callback.onSuccess(result);
            }
        });

    }

    /**
     * Looks up one key in the device info map from DfgaPlatform; an unknown key or a failed gate
     * gives null.
     */
    public static String getDeviceInfoByKey(Context context, String key) {
        if (!ConfigChecker.checkFunctionCall(context, "getDeviceInfoByKey", key)) {
            return null;
        }

        return DfgaPlatform.getInstance().getDeviceInfo(context).get(key);
    }

    /**
     * Returns null when the gate fails, unlike getDeviceIdentifiers, which returns an empty map.
     */
    public static HashMap<String, String> getDeviceInfo(Context context) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "getDeviceInfo")) {
            return null;
        }
        return DfgaPlatform.getInstance().getDeviceInfo(context);
    }

    /**
     * Reports the platform string, taking it from the session value getCachedUserId when it is
     * non-empty, with no request made. Otherwise it fetches the platform list and caches
     * result.getPlatform() on the session, so later calls take the cached path.
     */
    public static void getPlatform(final Context context, final IGlobalSdkAPICallback.ICommonCallBack<String> callback) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "getPlatform")) {
            return;
        }

        final String cachedPlatform = SdkSessionManager.getInstance().getCachedUserId();
        if (!TextUtils.isEmpty(cachedPlatform)) {
            Logger2.logWarning("---BusinessPlatform---cachePlatform from mm = " + cachedPlatform);
            callback.onSuccess(cachedPlatform);
            return;
        }
        UserApi.getPlatformList(context, new BaseObserver<PlatFormBean>(context) {

            @Override
            protected String setTag() {
                return context.toString();
            }

            @Override
            protected void onError(int code, String msg) {
                callback.onFail(code, msg);

            }

            @Override
            protected void onSuccess(PlatFormBean result) {
                SdkSessionManager.getInstance().setCachedUserId(result.getPlatform());
                callback.onSuccess(result.getPlatform());
            }
        });

    }

    /**
     * Returns the session's isGdprConsented flag, and false when the gate, logged as examinStatus,
     * fails.
     */
    public static boolean isExamStatus(final Context context) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "examinStatus")) {
            return false;
        }
        return SdkSessionManager.getInstance().isGdprConsented();
    }

    /**
     * The call is recorded before the user check, so it is recorded even with no user, and then
     * nothing is sent. The reply is handled entirely by LogoutObserver.
     */
    public static void logout(final Context context) {
        if (ClickGuard.isRapidClick("logout")) {
            return;
        }
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "logout")) {
            return;
        }
        RecordProvider.getSdkRecordWriter().recordCallLogout();

        final UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        String token = userInfo.getToken();
        String uid = userInfo.getUid();
        UserApi.logoutUser(context, token, uid, new LogoutObserver(context));
    }

    /**
     * Ends the app process; System.exit(0) does not return normally, so nothing after this call
     * runs in the caller.
     */
    public static void exitSystem() {
        Logger2.logInfo("---BusinessPlatform---System kill");
        System.exit(0);
        Process.killProcess(Process.myPid());
    }

    /**
     * Forwards the map through AdvertiseManager only when LibDependsUtil finds the AppsFlyerLib
     * class at runtime; otherwise it logs an error and the data is dropped.
     */
    public static void setAdditionalData(Map<String, Object> map) {
        ConfigChecker.logFunctionCall("setAdditionalData", map);
        if (LibDependsUtil.isClassAvailable("com.appsflyer.AppsFlyerLib")) {
            AdvertiseManager.getInstance().setAppsFlyerAdditionalData(map);
        } else {
            Logger2.logError("---BusinessPlatform---setAdditionalData call without appflyer sdk");
        }
    }
}
