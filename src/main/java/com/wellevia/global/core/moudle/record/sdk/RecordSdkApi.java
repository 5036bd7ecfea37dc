package com.wellevia.global.core.moudle.record.sdk;

import com.wellevia.dfga.sdk.IDfgaCommonCallback;

import java.util.Map;

/**
 * Lifecycle, event and user-property hooks for a recording SDK. Many methods are overloaded with
 * no-argument forms, so calls with the same name differ only in their parameter lists.
 */
public interface RecordSdkApi {
    void onStartup();

    void onPause();

    void onResume();

    void onLogout();

    void onLoginSuccess();

    void onPurchaseStart();

    void onPurchaseFinish();

    void onAppBackground();

    void onAppForeground();

    void onLevelUp();

    void onTutorialStart();

    void onTutorialEnd();

    void onAchievement();

    void onShare();

    void onRate();

    void onInvite();

    void onSearch();

    void onAddToCart();

    void onCheckout();

    void onAdView();

    void onAdClick();

    void onAdClose();

    void onWishlist();

    void onNotificationOpen();

    void onPermissionGranted();

    void onPermissionDenied();

    void trackEvent();

    void trackEvent(int eventId);

    void trackEvent(String eventName);

    void trackEvent(String eventName, String eventGroup);

    /**
     * The first String is screenName here, but in the String-valued overloads that follow it is
     * eventName. Check the parameter names before changing call sites.
     */
    void trackEvent(String screenName, String eventName, int eventValue);

    /**
     * This differs from the method above only in the type of the last argument, String instead of
     * int, and in the order of the first two parameters.
     */
    void trackEvent(String eventName, String screenName, String eventValue);

    void trackEvent(String eventName, String screenName, String eventValue, String action);

    void trackEvent(String eventName, String screenName, String eventValue, String action, String itemId);

    void trackEvent(String eventName, String screenName, String eventValue, String action, String itemId, String itemName);

    void trackEvent(String eventName, String screenName, String eventValue, Map<String, String> properties);

    /**
     * The boolean overloads are chosen by type. Passing a boolean literal selects these instead of
     * the String forms.
     */
    void trackEvent(String eventName, String screenName, String eventValue, boolean async);

    void trackEvent(String eventName, String screenName, Map<String, String> properties);

    void trackEvent(String eventName, String screenName, boolean async);

    void trackEvent(String eventName, Map<String, String> properties);

    void setSdkMode();

    void trackCustom();

    void trackCustom(String eventName);

    void trackCustom(String eventName, String value);

    void trackCustom(String eventName, String value, String screenName);

    void trackCustom(String eventName, String value, String screenName, String action, String itemId);

    void trackCustom(String eventName, String value, String screenName, String action, String itemId, String itemName);

    void trackCustom(String eventName, Map<String, String> properties);

    void trackLogin();

    void trackLogin(String userId);

    void trackLogin(String userId, String method);

    void trackLogin(String userId, String method, String screenName);

    void trackLogin(String userId, Map<String, String> properties);

    void trackRegistration();

    void trackRegistration(String userId);

    void trackRegistration(String userId, String method);

    void trackRegistration(String userId, String method, String screenName);

    void trackPayment();

    void trackPayment(String eventName);

    void trackPayment(String eventName, String value);

    void trackPayment(String eventName, String value, String screenName);

    void trackCurrency();

    void trackCurrency(String currency);

    void trackCurrency(String currency, String value);

    void trackCurrency(String currency, String value, String screenName);

    void trackSubscription();

    void trackSubscription(String subscriptionId);

    void trackSubscription(String subscriptionId, String value);

    void trackSubscription(String subscriptionId, String value, String screenName);

    void trackRefund();

    void trackRefund(String reason);

    void trackRefund(String paymentId, String reason);

    void trackRefund(String paymentId, String reason, String value);

    void trackPageView();

    void trackPageView(String pageName);

    /**
     * The two-argument form takes pageId first. The three-argument form starts with pageName, so
     * do not swap arguments between them.
     */
    void trackPageView(String pageId, String pageName);

    void trackPageView(String pageName, String pageTitle, String value);

    void trackScreen();

    void trackScreen(String screenId);

    void trackScreen(String screenId, String screenName);

    /**
     * The three-argument form starts with screenClass, while the shorter forms start with
     * screenId.
     */
    void trackScreen(String screenClass, String screenName, String screenTitle);

    void trackError();

    void trackError(String error);

    void trackError(String screenId, String error);

    void trackError(String screenId, String screenName, String error);

    void trackLevel();

    void trackLevel(String level);

    /**
     * The characterId comes first. The one-argument form takes only the level.
     */
    void trackLevel(String characterId, String level);

    void trackLevel(String characterId, String characterClass, String level);

    void setUserProperty();

    void setUserProperty(String key, String value);

    /**
     * Each setter has a no-argument form next to a two-argument form. In the two-argument form the
     * second value is context such as screenName, source or userId, not the property value itself.
     */
    void setUserId();

    void setUserId(String userId, String screenName);

    void setDeviceToken();

    void setDeviceToken(String token, String screenName);

    void setSessionId();

    void setSessionId(String sessionId, String userId);

    void setCampaign();

    void setCampaign(String campaign, String source);

    void setChannel();

    void setChannel(String channel, String source);

    void setRegion();

    void setRegion(String region, String screenName);

    void setLanguage();

    void setCountry();

    void setAge();

    void setGender();

    void setAttribution();

    void setDebugMode();

    void flushEvents();

    void clearUserData();

    void pauseTracking();

    void resumeTracking();

    void reportInstall();

    void reportUpdate();

    void reportCrash();

    void reportAnr();

    void reportUsage();

    void syncSettings();

    void refreshConfig();

    void warmUp();

    void shutdown();

    void reset();

    void release();

    /**
     * This is the only trackEvent form that takes a callback from IDfgaCommonCallback. The result
     * is returned through it as a String.
     */
    void trackEvent(IDfgaCommonCallback<String> callback);

    // What SdkRecorderImpl records (its @Override methods): the SDK's own events.

    void recordClickHelpButton();

    void onRestart();

    void recordShowReCaptchaV2View();

    void recordClickRestoreAccountButton();

    void recordOpenPhoneBindingView();

    void recordOpenDeviceView();

    void recordGetObb();

    void recordClickSendButtonOnPhoneLoginView();

    void recordClickSaveButtonOnMigrateCodeView();

    void recordShowUserCenterView();

    void recordOpenHelpView();

    void recordClickDeleteTokenButton();

    void recordOpenOtherSettingsView();

    void recordCallOpenTermsByGame();

    void recordReCaptchaV2Success();

    void recordCallNewGuestLoginByGame();

    void recordClickNewGuestButton();

    void recordClickAgreeAllButton();

    void recordShowTermsTips();

    void recordShowBindView();

    void recordOpenCustomerService();

    void recordGetConfigV2Failed();

    void recordOpenFastLoginListView();

    void recordCallGuestBindThirdByGame();

    void recordClickChangeAccountButton();

    void recordClickPPTipsOnLoginPage();

    void initDfga(IDfgaCommonCallback<String> callback);

    void recordClickSetMigrateCodeButton();

    void recordClickFastLoginButton();

    void recordClickSendButtonOnPhoneBindingView();

    void recordClickLoginButtonOnPhoneBindingView();

    void recordCallThirdLoginByGame();

    void recordStartSdk();

    void recordCallGetLocalLanguages();

    void recordCallSetLanguage();

    void recordStartGame();

    void recordDisagreePushTerms(String uid);

    void recordClickFastOtherLoginButton();

    void recordCallLogout();

    void recordClickInterfaceRetryButton();

    void recordCallOpenUserCenterBySdkView();

    void recordClickLoginButtonOnMigrateCodeLoginView();

    void recordClickCancelButton(String type, String uid);

    void recordClickDeleteNowButtonOnRestoreAccountView();

    void recordEvent(String events);

    void recordClickAreaButtonOnPhoneBindingView();

    void recordLoginSdk(String uid);

    void recordClickDeleteAccountButtonOnOtherSettingsView();

    void recordOpenPhoneLoginView();

    void recordClickOtherSettingsButton();

    void recordClickCancelButtonOnMigrateCodeLoginTipsView();

    void recordCallCheckThirdUserByGame();

    void recordShowNewGuestView(String type, String uid);

    void recordClickAreaButtonOnPhoneLoginView();

    void recordLoginBegin();

    void recordLoginByShareCode();

    void recordClickLoginButtonOnPhoneLoginView();

    void recordCallOpenAIHelpElva();

    void recordClickTermsButton();

    void recordClickDeviceButton();

    void recordClickNewLoginButton();

    void recordObbMatch();

    void recordClickEnterGameButton();

    void recordReCaptchaV3Success();

    void recordClickBindAccountButton();

    void recordShowLoginView();

    void recordCallGuestLoginByGame();

    void recordClickDeleteDeviceButton(String result);

    void recordShareOtherPlatformsResult(String type, String result);

    void recordClickCreateButton(String type, String uid, String result);

    void recordNewLogin(String uid);

    void recordAgreePushTerms(String uid);

    void recordDeleteGuest(String uid, String ndid);

    void recordShowFastLoginView();

    void recordLoginSuccess(String type, String uid, String loginway);

    void recordBeginGetProducts(String channel, String products);

    void recordInvalidProductId(String channel, String products);

    void recordGetAdid(String adid, String time);

    void recordNetError(String errCode, String errMsg);

    void recordEventWithResult(String events, String result);

    void recordClickDeleteGuestButton(String uid, String ndid);

    void recordUnbindThird(String uid, String ndid, String type);

    void recordClickLoginButtonOnMigrateCodeLoginTipsView();

    void recordLoginFail(String type, String loginway, String error);

    void recordSlowRequest(String url, Map<String, String> params);

    void recordClickUnbindThirdButton(String uid, String ndid, String type);

    void recordOpenTermsViewWhenLogin(String url, String result);

    void recordFinishGetProducts(String channel, String products);

    void recordCallGetDeviceTokens();

    void recordCallOpenAIHelpFaqs();

    void recordEventWithParams(String events, Map<String, String> appendParams);

    void recordClickChangePasswordButton(String uid);

    void recordObbUnmatch(String reason);

    void recordPayResult(String channel, String productid, String uid, String orderID, String result, String errorCode);

    void recordSlowPay(String channel, String productid, String uid);

    void recordCallShareOtherPlatforms(String type);

    void recordOpenTermsSubpageView(String url, String result);

    void recordEventWithOptionalUid(String events, String uid);

    void recordQueryProductError(String channel, String products, String errorCode);

    void recordSupplementOrder(String channel, String productid, String uid);

    void recordEventWithError(String events, String uid, String error);

    void recordUserEventWithError(String events, String uid, String error);

    void recordCallLoginByGame();

    void recordUserEvent(String events, String uid);

    void recordEventWithUid(String events, String uid);

    void recordClickSetPasswordButton(String uid);

    void recordNdidEvent(String events);

    void recordGetShareCode(String userId, String shareCode, String imageUrl);

    void recordNdidEventWithError(String events, String error);

    void recordCallOpenPPTipsByGame();

    void recordUserEventWithParams(String events, Map<String, String> appendParams);

    void recordDisableDeviceShareCode(String result, String deviceName, String lastLoginTime, String osType, String deletedNdid);

    void reportNetError(String errorCode, String errorMsg, Map<String, String> params);

    void triggerOpenplatformApiMonitor(String url, String errorCode, String errorMsg, Map<String, String> params);

    void recordNdidEventWithUid(String events, String uid);

    void recordConfirmOrder(String channel, String productid, String uid, String result, String errorMsg);

    void recordDeleteOrder(String channel, String productid, String uid, String orderID, String result, String errorCode);

    void recordQueryNoConsumeError(String channel, String productid, String error);

    void recordCreateShareCode(String shareCode, String imageUrl);

    void recordInvalidateShareCode(String result);

    void recordGetAnnouncement(int loginSource);

    void recordEventWithApj(String events, String uid, boolean isApj);

    void recordErrorEventWithApj(String events, String error, String uid, boolean isApj);

    void recordRetryEvent(String events, String actionTag, int retryCount);

    void recordErrorEventWithType(String events, String uid, String error, String type);
}
