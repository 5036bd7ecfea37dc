/*
 * Runs SDK start-up in a fixed chain. It resolves the advertising ID on an IO thread, then
 * initialises record reporting, fetches the server config, and checks whether GDPR consent must be
 * asked. Config comes from the getConfig request or, if that fails, from the local ConfigCache. It
 * is copied into the SdkSessionManager and LoginManager singletons and saved. finishInit then
 * starts the Honor and gateway SDKs and calls the caller's init callback. Shared state lives in
 * those singletons, in SharedPreferences keys such as the advertising ID, and in a process-wide
 * flag that guards one-time GCJoint init.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.ad.AdvertiseManager;
import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.net.observer.StringObserver;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.GmsUtils;
import com.wellevia.global.base.utils.LocaleUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.TimeUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.AllConfigBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.ConfigCache;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.adid.AdIdManager;
import com.wellevia.global.core.moudle.deeplink.DeepLinkDispatcher;
import com.wellevia.global.core.moudle.navercafe.NaverCafeManager;
import com.wellevia.global.core.moudle.permission.PermissionManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.moudle.record.RoleLoginRecordReceiver;
import com.wellevia.global.core.moudle.render.RenderConfigManager;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.RoleLoginCallback;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.platform.core.UIPlatform;
import com.wellevia.global.core.ui.ActivityPrivacyPolicy;
import com.wellevia.global.core.ui.FragmentGdprConsent;
import com.wellevia.global.core.update.ResUpdateManager;
import com.wellevia.global.core.utils.ConfigChecker;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.DeviceUtil;
import com.wellevia.global.core.utils.DomainUtils;
import com.wellevia.global.core.utils.FileCacheUtil;
import com.wellevia.global.core.utils.LanguageUtil;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdAccountConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitAssistPlatform {

    /**
     * Process-wide guard, so GCJointOperation.init runs at most once even if initPlatformSdk is
     * called again by another init.
     */
    private static AtomicBoolean gcJointInited = new AtomicBoolean(false);

    /**
     * Entry point. The callback's finish() is reached whether the ad ID lookup, the config request
     * or the cache load succeeds or fails, because each failure branch still continues to
     * finishInit.
     */
    public static void initSdk(Activity activity, IGlobalSdkAPICallback.IInitCallback callback) {
        // Nanosecond start mark used later by reportInitTiming. For example, 123,456,789 ns
        // elapsed is reported as "123.5ms".
        long startTime = System.nanoTime();
        fetchAdvertisingId(activity, new StringObserver() {
            @Override
            protected String requestTag() {
                // Tags the request with this activity instance's string form, so it is tied to
                // that activity.
                return activity.toString();
            }

            @Override
            protected void onSuccess(String s) {
                initAfterRecord(activity, startTime, callback);
            }

            // A failed ad ID lookup does not stop start-up. The same continuation runs, and later
            // steps read whatever ID is in preferences.
            @Override
            protected void onFailure(String errMsg) {
                initAfterRecord(activity, startTime, callback);
            }
        });
    }

    /**
     * Runs on the main thread, because fetchAdvertisingId observes on
     * AndroidSchedulers.mainThread.
     */
    private static void initAfterRecord(Activity activity, long startTime, IGlobalSdkAPICallback.IInitCallback callback) {
        // 获取adid后初始化打点
        RecordProvider.getSdkRecordWriter().initDfga(isSuccess -> {
            // The record writer must be ready first, so the start-up events are logged before the
            // config request and the GDPR dialog.
            finishRecordInit(activity, startTime);
            // 初始化的请求入口
            updateConfigFromNet(activity, callback, false);
            // 判断是否是GDPR游客，弹窗
            checkGdprConsent(activity);
        });
    }

    /**
     * 构建初始化配置参数到session中
     *
     * @param context Activity 上下文
     * @param data    初始化(新)接口bean
     */
    public static void updateInitData(Context context, GetConfigBean data) {
        // A null bean leaves every session value from earlier runs as it was.
        if (data == null) {
            return;
        }
        Logger2.logInfo("---InitAssistPlatform---updateInitData data : " + data.toString());
        // The whole bean is kept in the session, and individual fields are then copied into
        // dedicated setters below.
        SdkSessionManager.getInstance().setGetConfigBean(data);
        DomainUtils.setDomains(data.getDomains());

        DomainUtils.updateActivityDomains(data.getActivityProHosts());
        SdkSessionManager.getInstance().setThirdPartyIds(data.getLanguages());
        SdkSessionManager.getInstance().setCachedUsername(data.getLanguageDefault());

        // Several fields below are written only when the server sends a non-empty value. An absent
        // value keeps what the session already holds instead of clearing it.
        if (!TextUtils.isEmpty(data.getUrlHelp())) {
            SdkSessionManager.getInstance().setSessionToken(data.getUrlHelp());
        }

        // Here logging can only be switched on. applyInitConfig then sets it to match kgLog either
        // way.
        if (data.getKgLog() == 1) {
            Logger2.setDebug(true);
        }

        if (!TextUtils.isEmpty(data.getUrlProtocol())) {
            SdkSessionManager.getInstance().setCachedLanguage(data.getUrlProtocol());
        }

        SdkSessionManager.getInstance().setAiHelpConfig(data.getAiHelpConfig());
        SdkSessionManager.getInstance().setLoginTypes(ConvertUtil.convertList(data.getLoginTypes()));
        SdkSessionManager.getInstance().setSupportedTypes(ConvertUtil.convertList(data.getBindTypes()));
        // For example, loginTypes [1, 22] enables guest binding, [1, 5] disables it, and a null or
        // empty list disables it too.
        if (data.getLoginTypes() != null && !data.getLoginTypes().isEmpty()) {
            // loginTypes中包含类型22时开启
            SdkSessionManager.getInstance().setGuestBindEnabled(data.getLoginTypes().contains(Integer.valueOf(22)));
        } else {
            SdkSessionManager.getInstance().setGuestBindEnabled(false);
        }

        SdkSessionManager.getInstance().setPrivacyVersion(data.getPrivacyType());
        if (!TextUtils.isEmpty(data.getUrlPrivacy())) {
            SdkSessionManager.getInstance().setAccountId(data.getUrlPrivacy());
            SdkSessionManager.getInstance().setPrivacyContent(data.getPrivacyContent());
            if (data.getSpecialLanguagePrivacyContents() != null && !data.getSpecialLanguagePrivacyContents().isEmpty()) {
                SdkSessionManager.getInstance().setPrivacyContents(data.getSpecialLanguagePrivacyContents());
            }
        }

        if (data.getPushContract() != null && !TextUtils.isEmpty(data.getPushContract().getContent())) {
            SdkSessionManager.getInstance().setAuthCode(data.getPushContract().getContent());
        }

        // A timeout of 0 means unset, so the session keeps its current timeout.
        if (data.getNetworkTimeout() != 0) {
            SdkSessionManager.getInstance().setTimeoutSeconds(data.getNetworkTimeout());
        }

        if (!TextUtils.isEmpty(data.getGoogleTranslateKey())) {
            SdkSessionManager.getInstance().setPendingOrder(data.getGoogleTranslateKey());
        }

        SdkSessionManager.getInstance().setLoginSource(data.getTranslationType());

        // Server integer flags are treated as true only when they equal 1. The exception is
        // kgUnbind, where any non-zero value counts as true.
        SdkSessionManager.getInstance().setPrivacyAgreed(data.getKgShareCode() == 1);
        SdkSessionManager.getInstance().setGdprConsented(data.getKgSh() == 1);

        SdkSessionManager.getInstance().setGuestMode(data.getTwpKg() == 1);

        SdkSessionManager.getInstance().setCachedNickname(data.getThirdWebPayUrl());
        SdkSessionManager.getInstance().setCachedAvatar(data.getOfficialWebPayUrl());
        SdkSessionManager.getInstance().setLegalAccepted(data.getKgUnbind() != 0);
        SdkSessionManager.getInstance().setQuickLogin(data.getKgQuickLogin() == 1);

        SdkSessionManager.getInstance().setRetryCount(data.getGuestBindPromptType());
        SdkSessionManager.getInstance().setGuestBindPromptDays(data.getGuestBindPromptDays());

        LoginManager.getInstance().setLoginChannel(data.getWebLoginCallbackUrl());
        LoginManager.getInstance().setLoginSource(data.getProHostImapi());

        if (!TextUtils.isEmpty(data.getClientPublicKey())) {
            SdkSessionManager.getInstance().setLoginTag(data.getClientPublicKey());
        }

        if (!TextUtils.isEmpty(data.getMaxUserRecoverDays())) {
            SdkSessionManager.getInstance().setGuestTag(data.getMaxUserRecoverDays());
        }

        // Only a null list is skipped. An empty list still replaces the stored bind types.
        if (data.getReissuePayTypes() != null) {
            SdkSessionManager.getInstance().setBindTypes(data.getReissuePayTypes());
        }

        SdkSessionManager.getInstance().setLoginEventCode(data.getCustomerServiceType());
        SdkSessionManager.getInstance().setCachedEmail(data.getCustomerServiceUrl());
        SdkSessionManager.getInstance().setCachedPhone(data.getDefaultCountryCode());
        SdkSessionManager.getInstance().setCachedRegion(data.getPatchUrl());

        // 重新赋值一下reCAPTCHA的开关参数
        RecaptchaManager.setEnabledApis(data.getKgGoogleCaptcha());

        // 游戏渲染配置下载
        RenderConfigManager.downloadRenderConfig(context, data.getGameRenderConfigUrl());
    }

    /**
     * checkGdprConsent
     *
     * @param context currentActivity
     * @return true: 展示gdpr弹框
     */
    public static boolean checkGdprConsent(Context context) {
        // Does nothing outside a GDPR region and returns false there. It returns true only when
        // the consent screen is launched.
        if (GmsUtils.isGdprRegion(context)) {
            // The preference defaults to true, so a device that has never answered gets the
            // consent screen.
            boolean isExpired = PreferenceUtil.getBoolean(context, "preference_param_gdpr_user_popup", true);
            if (isExpired) {
                Logger2.logInfo("---InitAssistPlatform---gdprUserCheck needGdprUser apply and isPopupGdpr call");
                // The callback is registered before the activity starts, so the consent screen can
                // report its result. AppsFlyer is then initialised with the user's choice, and an
                // "open" event is logged with the version code.
                SdkSessionManager.getInstance().setGdprCallback(isConsentedForDataUsage -> {
                    Logger2.logInfo("---InitAssistPlatform---gdprUserCheck isPopupGdpr finish");
                    AdvertiseManager.getInstance().initAppsFlyer(context, true, isConsentedForDataUsage);
                    HashMap<String, Object> event = new HashMap<>(2);
                    event.put("open", 1);
                    event.put("versionCode", DeviceUtil.getVersionCode(AppContextProvider.getAppContext()));
                    AdvertiseManager.getInstance().logAppsFlyerEvent("open", event);
                    // 弹窗期间有登录调用时，在此继续登录流程
                    if (SdkSessionManager.getInstance().getDialogManager().isLoginMethodCall()) {
                        Logger2.logInfo("---InitAssistPlatform---getGdprUserStatus is login, so call login function");
                        SdkSessionManager.getInstance().getDialogManager().setLoginMethodCall(false);
                        UIPlatform.login(context);
                    }
                });
                // The screen opens as an ActivityPrivacyPolicy hosting FragmentGdprConsent. The
                // rest of the flow waits for the registered callback.
                context.startActivity(ActivityPrivacyPolicy.getIntent(context, FragmentGdprConsent.class));
                return true;
            } else {
                // No dialog is needed, so the popup flag is cleared. AppsFlyer starts with the
                // consent stored from the earlier answer.
                SdkSessionManager.getInstance().getDialogManager().setGdprPopUping(false);
                boolean hasConsentForDataUsage = PreferenceUtil.getBoolean(context, "preference_param_gdpr_user_data_enable");
                Logger2.logInfo("---InitAssistPlatform---gdprUserCheck needGdprUser apply hasConsentForDataUsage = " + hasConsentForDataUsage);
                AdvertiseManager.getInstance().initAppsFlyer(context, true, hasConsentForDataUsage);
            }
        }
        return false;
    }

    /**
     * 从网络中获取配置，主要走 getConfig 接口
     *
     * @param activity 设置界面
     */
    public static void updateConfigFromNet(Activity activity, IGlobalSdkAPICallback.IInitCallback callback, boolean orderType) {
        // Both outcomes end in finishInit: directly on success, or through fallbackConfigInit on
        // error. The boolean is passed straight to UserApi.getConfig.
        UserApi.getConfig(activity, orderType, new BaseObserver<GetConfigBean>(activity) {
            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.logError("---GameObserver---updateConfigFromNet failed code: " + code + " errorMsg:" + errorMsg);
                fallbackConfigInit(activity, callback);
            }

            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onSuccess(GetConfigBean data) {
                // The order matters. Config and login data must be in the session before
                // finishInit starts platform SDKs that read domains and flags from it. The
                // consistency check runs only after the callback has fired.
                InitAssistPlatform.applyInitConfig(activity, data);
                InitAssistPlatform.applyLoginConfig(activity, data.getThirdAccountConfigBean());
                InitAssistPlatform.finishInit(activity, callback);
                // This runs only for a fresh server response, since the cached fallback path never
                // calls it.
                InitAssistPlatform.checkConfigConsistency(activity, data);
            }
        });
    }

    /**
     * 初始化失败时的兜底配置，从本地缓存加载配置
     */
    private static void fallbackConfigInit(Activity activity, IGlobalSdkAPICallback.IInitCallback callback) {
        // Falls back to the last config saved through ConfigCache, after recording the failed
        // request.
        Logger2.logInfo("---InitAssistPlatform---updateConfigFromNetOnFailedV2 init failed");
        RecordProvider.getSdkRecordWriter().recordGetConfigV2Failed();

        // A cached load that succeeds gets the same apply-and-finish steps as a server response,
        // but without checkConfigConsistency.
        ConfigCache.getInstance().loadAllConfig(activity, new FileCacheUtil.Callback<AllConfigBean>() {
            @Override
            public void onSuccess(AllConfigBean response) {
                applyInitConfig(activity, response.getInitConfigBean());
                applyLoginConfig(activity, response.getThirdAccountConfigBean());
                finishInit(activity, callback);
            }

            @Override
            public void onFail(Throwable throwable) {
                Logger2.logError("---InitAssistPlatform---getAllConfigAsy failed:" + throwable.toString());
                // Even with no cache, init still finishes. The SDK then runs on whatever session
                // defaults exist, and the caller is not left waiting.
                finishInit(activity, callback);
            }
        });
    }

    /**
     * Writes the bean into the session, then saves it, so a later failed request can be served
     * from cache.
     */
    private static void applyInitConfig(Activity activity, GetConfigBean data) {
        updateInitData(activity, data);
        // After updateInitData, this makes the debug flag match kgLog exactly, so a value of 0
        // turns logging back off.
        Logger2.setDebug(data.getKgLog() == 1);
        SdkSessionManager.getInstance().setAiHelpConfig(data.getAiHelpConfig());
        saveConfig(activity, data);
    }

    /**
     * Compares server values with values in the app's configuration. A mismatch is only logged and
     * does not change the init flow.
     */
    private static void checkConfigConsistency(Activity activity, GetConfigBean data) {
        if (!ConfigChecker.checkFacebookAppId(activity, data.getAdidFacebook())) {
            Logger2.logError("---InitAssistPlatform---facebook_app_id is inconsistent with the server!");
        }

        // Reads the dev key through getAppsFlyerConfig() without its own null check, so the
        // response is expected to include that object.
        if (!ConfigChecker.checkDevKey(activity, data.getAppsFlyerConfig().getDevKey())) {
            Logger2.logError("---InitAssistPlatform---af_dev_key is inconsistent with the server!");
        }

        // String.valueOf of a number is never empty, so the offset is always stored. It is server
        // time minus local time in seconds (the unit of the request timestamp it is added to),
        // for example 1,700,000,005 − 1,700,000,000 = 5 s.
        if (!TextUtils.isEmpty(String.valueOf(data.getTimestamp()))) {
            PreferenceUtil.put(activity, "preference_param_time_d_value",
                    Long.valueOf(data.getTimestamp() - TimeUtil.currentTimeSeconds()));
        }

        // kgRoleLoginLog为1时开启上报
        if (data.getKgRoleLoginLog() == 1 && data.getRoleLoginLogInterval() != 0) {
            // No callback is passed, so only the alarm is scheduled. The interval comes from
            // data.getRoleLoginLogInterval().
            scheduleRoleLoginWithCallback(activity, data, null);
        }
    }

    /**
     * Stores the third-party account config, starts the Naver Cafe SDK, and persists the config
     * for the cached fallback.
     */
    private static void applyLoginConfig(Activity activity, ThirdAccountConfig accountConfig) {
        LoginManager.getInstance().setThirdAccountConfig(accountConfig);
        NaverCafeManager.initSdk(activity);
        saveLoginConfig(activity, accountConfig);
        // Adjust event names are added only when both the event object and its parsed map are
        // present. Otherwise the names already registered stay unchanged.
        if (accountConfig.getAdjustEvent() != null) {
            if (accountConfig.getAdjustEvent().getParsedEventMap() != null) {
                AdvertiseManager.getInstance().addAdjustEventNames(accountConfig.getAdjustEvent().getParsedEventMap());
            }
        }
    }

    /**
     * Shared end of every init path. It starts the resource download, starts the platform SDKs,
     * replays a pending deep link, then tells the caller.
     */
    private static void finishInit(Activity activity, IGlobalSdkAPICallback.IInitCallback callback) {
        ResUpdateManager.getInstance().downloadAsync(activity);
        initPlatformSdk(activity);

        DeepLinkDispatcher.dispatchPendingEvent();
        // Set after initPlatformSdk, so a later finishInit skips gateway init because initGateway
        // returns early on this flag.
        SdkSessionManager.getInstance().setKeepLoggedIn(true);
        // The callback fires on the same thread as finishInit's caller.
        callback.finish();
        ConfigChecker.checkAdjustSandbox(activity);
        Logger2.logInfo("---InitAssistPlatform---init sdk end");
    }

    /**
     * The emission runs on an IO thread and is delivered on the main thread. Exactly one value is
     * emitted, followed by completion.
     */
    private static void fetchAdvertisingId(Activity activity, Observer<String> observer) {
        Observable.create((ObservableEmitter<String> emitter) -> {
            // 优先从记录中获取先回调出去
            String advertisingId = PreferenceUtil.getString(activity, "preference_param_advertising_id");
            // With no cached ID, the lookup blocks before emitting, so the observer gets the
            // freshly fetched value.
            if (TextUtils.isEmpty(advertisingId)) {
                // 如果缓存没有，则重新获取再回调
                emitter.onNext(fetchAndSaveAdId(activity));
                emitter.onComplete();
            } else {
                // A cached ID is emitted at once. The refresh after onComplete then updates
                // preferences only, for the next start-up.
                emitter.onNext(advertisingId);
                emitter.onComplete();
                // 再重新获取更新
                fetchAndSaveAdId(activity);
            }
        }).subscribeOn(Schedulers.io())          // 在IO线程执行
                .observeOn(AndroidSchedulers.mainThread())  // 在主线程回调
                .subscribe(observer);
    }

    /**
     * Always writes the result to preferences and returns it. A failed lookup stores and returns
     * an empty value, so the next start-up takes the blocking fetch path again.
     */
    private static String fetchAndSaveAdId(Context activity) {
        String adid = "";
        try {
            // Provider 1 is used when Constant.isHuaweiPay holds, and provider 0 otherwise.
            adid = AdIdManager.getProvider(Constant.isHuaweiPay(activity) ? 1 : 0).getAdId(activity);
        } catch (Exception e) {
            // 获取失败时保存空串
        } finally {
            // 无论是否获取成功都写入sp
            Logger2.logError("---InitAssistPlatform---更新adid到sp文件：" + adid);
            PreferenceUtil.putString(activity, "preference_param_advertising_id", adid);
        }
        return adid;
    }

    /**
     * 初始化GatewaySdk
     *
     * @param context 当前Activity
     */
    private static void initGateway(Context context) {
        // Runs only once per session. Once finishInit has set keepLoggedIn, later calls log and
        // return.
        if (SdkSessionManager.getInstance().isKeepLoggedIn()) {
            Logger2.logInfo("---InitAssistPlatform---GateWaySDK is already initialized");
            return;
        }
        String flag = Constant.getGatewayPayFlag(context);
        // The pay flag string is used both as text and as an Integer. The gateway app ID below is
        // parsed with Integer.parseInt. Both must be numeric, or a NumberFormatException ends this
        // method.
        InitParam.DfgaParam dfgaParam = new InitParam.DfgaParam(PreferenceUtil.getString(context, "preference_param_advertising_id"),
                PreferenceUtil.getString(context, "preference_param_appsflyer_id"), Integer.valueOf(flag), flag,
                Constant.getPayChannelId(context), DomainUtils.getClientDomains(), DomainUtils.getLogxDomains());

        String appKey = ConfigResolver.getConfigString(AppContextProvider.getAppContext(), "gw_private_key");
        String appId = ConfigResolver.getConfigString(AppContextProvider.getAppContext(), "gw_app_id");

        // Debug mode follows Logger2's current state, so it reflects kgLog from the config just
        // applied.
        InitParam.Builder builder = new InitParam.Builder()
                .setAppId(Integer.parseInt(appId))
                .setPrivateKey(appKey)
                .setDfgaParam(dfgaParam)
                .setDeviceId(DeviceUtil.getUniqueId(context))
                .setDebug(Logger2.isDebug())
                .setDomain(DomainUtils.getGatewayDomains());

        // The context is cast to Activity, so callers must pass an Activity. initPlatformSdk
        // always does.
        PayAssistPlatform.initPay((Activity) context, builder.build());
    }

    /**
     * Logs start-up timing and events first, then flushes the open events.
     */
    private static void finishRecordInit(Activity activity, long startTime) {
        reportInitTiming(activity, startTime);
        flushRecords();
    }

    /**
     * Reports how long the ad ID took to resolve, measured from initSdk's start mark. The format
     * uses the default locale, so the decimal separator can differ between devices.
     */
    private static void reportInitTiming(Activity activity, long startTime) {
        RecordProvider.getGameRecorder().initAppInfo2(activity, isSuccess -> {
        });

        // The ID is read from preferences, so it is whatever fetchAndSaveAdId stored, including an
        // empty value after a failure.
        RecordProvider.getSdkRecordWriter().recordGetAdid(PreferenceUtil.getString(activity, "preference_param_advertising_id"),
                String.format(Locale.getDefault(), "%.1fms", (System.nanoTime() - startTime) / 1e6));
        RecordProvider.getSdkRecordWriter().recordStartSdk();
        RecordProvider.getSdkRecordWriter().recordStartGame();

        Log.e("WelleVia", "ndid:" + DeviceUtil.getUniqueId(activity));
        Log.e("WelleVia", "udid:" + DeviceUtil.getDfgaUdid(activity));
    }

    private static void flushRecords() {
        RecordProvider.getSdkRecorder().trackOpenFromConfig();
        RecordProvider.getSdkRecorder().trackOpen();
    }


    /**
     * 保存配置文件
     *
     * @param config 配置
     */
    public static void saveConfig(Context context, GetConfigBean config) {
        // Persists through the ConfigCache singleton, the same object fallbackConfigInit loads
        // from.
        ConfigCache.getInstance().saveInitConfig(context, config);
    }


    /**
     * Companion to saveConfig for the third-party account config, using the same cache singleton.
     */
    public static void saveLoginConfig(Context context, ThirdAccountConfig config) {
        ConfigCache.getInstance().saveThirdConfig(context, config);
    }

    /**
     * 设置角色登录记录的闹钟
     *
     * @param context       上下文
     * @param intervalDelay 间隔延迟时间，毫秒
     */
    public static void scheduleRoleLogin(Context context, long intervalDelay) {
        // With no bean, the given delay in milliseconds is the base interval, and no scheduling
        // callback runs.
        scheduleRoleLoginAlarm(context, intervalDelay, null, null);
    }

    public static void scheduleRoleLoginWithCallback(Context context, GetConfigBean data, RoleLoginCallback callback) {
        // The delay argument is 0 because a non-null bean's getRoleLoginLogInterval() replaces it.
        scheduleRoleLoginAlarm(context, 0, data, callback);
    }

    /**
     * Schedules one exact wake-up broadcast to RoleLoginRecordReceiver, measured on the
     * elapsed-realtime clock.
     */
    private static void scheduleRoleLoginAlarm(Context context, long intervalDelay, GetConfigBean data, RoleLoginCallback callback) {
        // Request code 0 with the same Intent each time yields the same PendingIntent. Setting an
        // alarm with it again replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, RoleLoginRecordReceiver.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        long intervalTime = (data != null) ? data.getRoleLoginLogInterval() : intervalDelay;
        long currentTime = SystemClock.elapsedRealtime();
        // 生成一个随机数
        Random random = new Random();
        // 生成一个范围在 0 到 n 之间的随机整数
        int rangeEnd = 300000;
        // nextInt's upper bound is exclusive, so the jitter is 0 to 299,999 ms. This spreads
        // alarms across devices by up to about five minutes.
        int randomNumber = random.nextInt(rangeEnd);
        // For example, an elapsedRealtime of 10,000,000, an interval of 3,600,000 and a jitter of
        // 120,000 give a trigger time of 13,720,000 ms.
        long recordTime = currentTime + intervalTime + randomNumber;
        // 打印记录时间
        Logger2.logInfo("RoleLogin record：" +
                "\ncurrentTime :" + currentTime +
                "\nintervalTime:" + intervalTime +
                "\nrandom:" + randomNumber +
                "\nintervalTime+random:" + (intervalTime + randomNumber) +
                "\nrecordTime  :" + recordTime +
                "\ndata Time   :" + TimeUtil.formatTime(System.currentTimeMillis() + intervalTime + randomNumber, "yyyy-MM-dd HH:mm:ss"));

        // 获取AlarmManager服务
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 检查当前系统版本
        int version = Build.VERSION.SDK_INT;
        Logger2.logInfo("RoleLogin record：Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        // API 31 (Android 12) and later need the exact-alarm special access before
        // setExactAndAllowWhileIdle may be used.
        if (version >= 31) {
            Logger2.logInfo("setRoleLoginAlarm：alarm.canScheduleExactAlarms()=" + alarm.canScheduleExactAlarms());
            // Without that access, this branch always returns early. It never reaches the
            // unconditional set call below.
            if (!alarm.canScheduleExactAlarms()) {
                // 检查是否被拒绝过，避免重复请求权限
                if (!PreferenceUtil.getBoolean(context, "preference_permission_alarm_reject", false)) {
                    // The user is asked only if they have not refused before. The stored refusal
                    // stops the settings prompt from appearing on every start-up.
                    requestAlarmPermission(context, new PermissionManager.PermissionCheckCallback() {
                        @Override
                        public void onPermissionChecked(int result) {
                            // 处理权限结果
                            Logger2.logInfo("RoleLogin onPermissionResult=" + result);
                            // A result of 0 is taken as granted, so the alarm is set. Any other
                            // result records the refusal for future runs.
                            if (result == 0) {
                                alarm.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, recordTime, pendingIntent);
                            } else {
                                // 权限被拒绝，记录拒绝状态
                                Logger2.logWarn("---InitAssistPlatform---alarm permission reject: result=" + result);
                                PreferenceUtil.put(context, "preference_permission_alarm_reject", Boolean.TRUE);
                            }
                        }
                    });
                } else {
                    Logger2.logInfo("---InitAssistPlatform---alarm permission has been rejected");
                    //权限已经被拒绝过，依旧设置记录启动回调
                    if (data != null && callback != null) {
                        // No alarm exists on this path, but the caller's scheduling callback still
                        // runs with the config bean.
                        callback.onRecordScheduled(data);
                    }
                }
                return;
            }
        }
        // Reached on versions below 31, or when exact alarms are already allowed. The callback
        // runs only if both bean and callback are non-null.
        alarm.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, recordTime, pendingIntent);
        //设置记录启动回调
        if (data != null && callback != null) {
            callback.onRecordScheduled(data);
        }
    }

    /**
     * GCJoint starts first, then the gateway. Each has its own guard, so calling this twice
     * repeats neither step.
     */
    public static void initPlatformSdk(Activity activity) {
        initGcJoint(activity);
        initGateway(activity);
    }

    /**
     * Texts are loaded through a context wrapped in the app's chosen locale, so the prompt follows
     * the in-app language rather than the system one. Three messages are passed: first request,
     * retry and denied.
     */
    private static void requestAlarmPermission(Context context, PermissionManager.PermissionCheckCallback callback) {
        // 显示权限提示
        Context wrapperContext = LocaleUtil.createLocaleContext(context, LanguageUtil.getAppLocale(context));
        String subMessage = ResourceIds.getString(wrapperContext, "global_lib_schedule_alarm_permission");
        String subMessageRetry = ResourceIds.getString(wrapperContext, "global_lib_schedule_alarm_permission_retry");
        String subMessageDenied = ResourceIds.getString(wrapperContext, "global_lib_schedule_alarm_permission_denied");
        String title = ResourceIds.getString(wrapperContext, "global_lib_schedule_alarm");
        PermissionManager.requestSpecialPermission(context, new String[]{subMessage, subMessageRetry, subMessageDenied},
                title, "android.settings.REQUEST_SCHEDULE_EXACT_ALARM", callback);
    }


    /**
     * Applies only when Constant.isHonorPay holds. Other platforms skip it.
     */
    private static void initGcJoint(Activity activity) {
        if (Constant.isHonorPay(activity)) {
            Logger2.logInfo("---InitAssistPlatform---platform is honor");
            // compareAndSet flips the flag and starts the SDK in one atomic step, so concurrent
            // callers cannot both initialise it.
            if (gcJointInited.compareAndSet(false, true)) {
                Logger2.logInfo("---InitAssistPlatform---init GCJoint");
                // Logging follows the current debug flag. The builder is set to retry 2 times with
                // a 1000 ms delay.
                GCJointOperation op = GCJointOperation.Companion.builder().enableLog(Logger2.isDebug()).retry(2, 1000L).build();
                op.init(activity.getApplication());
            }
        }
    }
}
