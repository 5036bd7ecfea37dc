/*
 * Declares the calls that record the SDK's own events. Most are argument-less record methods, one
 * per button click, view shown or game-initiated call. The rest carry details such as uid, ndid,
 * payment channel and product, share code, URL and error text, nearly all as Strings, so the
 * compiler cannot catch swapped arguments. A generic family built on recordEvent takes the event
 * name itself as a string. Among the calls not named after one event are initDfga, onRestart,
 * flushEvents and clearSessionRecord.
 */
package com.wellevia.global.core.moudle.record.sdk;

import com.wellevia.dfga.sdk.IDfgaCommonCallback;

import java.util.Map;

/**
 * The SDK's own events, as SdkRecorderImpl records them.
 */
public interface RecordSdkApi {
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

    /**
     * The callback is typed IDfgaCommonCallback<String>, so whatever it hands back arrives as a
     * String.
     */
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

    /**
     * Takes only the event name. The WithUid, WithError, WithParams, WithResult and WithApj
     * variants below pass details alongside the same kind of name.
     */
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

    /**
     * recordDeleteGuest, recordClickDeleteGuestButton, recordUnbindThird and
     * recordClickUnbindThirdButton all take uid before ndid.
     */
    void recordDeleteGuest(String uid, String ndid);

    void recordShowFastLoginView();

    /**
     * Parameter order is type, uid, loginway, whereas recordLoginFail takes type, loginway, error
     * and no uid.
     */
    void recordLoginSuccess(String type, String uid, String loginway);

    /**
     * recordBeginGetProducts, recordInvalidProductId, recordFinishGetProducts and
     * recordQueryProductError all pass the product list as one String named products.
     */
    void recordBeginGetProducts(String channel, String products);

    void recordInvalidProductId(String channel, String products);

    void recordGetAdid(String adid, String time);

    /**
     * Carries only code and message, while reportNetError takes the same pair plus a parameter
     * map.
     */
    void recordNetError(String errCode, String errMsg);

    void recordEventWithResult(String events, String result);

    void recordClickDeleteGuestButton(String uid, String ndid);

    void recordUnbindThird(String uid, String ndid, String type);

    void recordClickLoginButtonOnMigrateCodeLoginTipsView();

    void recordLoginFail(String type, String loginway, String error);

    /**
     * Parameters are Map<String, String> here and in every other map-taking method of this
     * interface, unlike the Map<String, Object> used by AdEventRecorder.
     */
    void recordSlowRequest(String url, Map<String, String> params);

    void recordClickUnbindThirdButton(String uid, String ndid, String type);

    void recordOpenTermsViewWhenLogin(String url, String result);

    void recordFinishGetProducts(String channel, String products);

    void recordCallGetDeviceTokens();

    void recordCallOpenAIHelpFaqs();

    void recordEventWithParams(String events, Map<String, String> appendParams);

    void recordClickChangePasswordButton(String uid);

    void recordObbUnmatch(String reason);

    /**
     * Same six-String signature as recordDeleteOrder: channel, productid, uid, orderID, result,
     * errorCode.
     */
    void recordPayResult(String channel, String productid, String uid, String orderID, String result, String errorCode);

    void recordSlowPay(String channel, String productid, String uid);

    void recordCallShareOtherPlatforms(String type);

    void recordOpenTermsSubpageView(String url, String result);

    void recordEventWithOptionalUid(String events, String uid);

    void recordQueryProductError(String channel, String products, String errorCode);

    void recordSupplementOrder(String channel, String productid, String uid);

    /**
     * The order is uid then error. recordErrorEventWithApj takes error before uid, and
     * recordErrorEventWithType adds type last.
     */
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

    /**
     * Five Strings in this order: result, deviceName, lastLoginTime, osType, deletedNdid.
     * lastLoginTime is a String, not a number.
     */
    void recordDisableDeviceShareCode(String result, String deviceName, String lastLoginTime, String osType, String deletedNdid);

    void reportNetError(String errorCode, String errorMsg, Map<String, String> params);

    /**
     * Takes the same error and parameter arguments as reportNetError, preceded by the url.
     */
    void triggerOpenplatformApiMonitor(String url, String errorCode, String errorMsg, Map<String, String> params);

    void recordNdidEventWithUid(String events, String uid);

    void recordConfirmOrder(String channel, String productid, String uid, String result, String errorMsg);

    void recordDeleteOrder(String channel, String productid, String uid, String orderID, String result, String errorCode);

    void recordQueryNoConsumeError(String channel, String productid, String error);

    void recordCreateShareCode(String shareCode, String imageUrl);

    void recordInvalidateShareCode(String result);

    /**
     * loginSource is an int, one of the few non-String details here alongside isApj and
     * retryCount.
     */
    void recordGetAnnouncement(int loginSource);

    void recordEventWithApj(String events, String uid, boolean isApj);

    void recordErrorEventWithApj(String events, String error, String uid, boolean isApj);

    /**
     * retryCount is an int, passed with the event name and an actionTag string.
     */
    void recordRetryEvent(String events, String actionTag, int retryCount);

    void recordErrorEventWithType(String events, String uid, String error, String type);

    void flushEvents();

    void recordDeviceTokenRequest();

    void clearSessionRecord();
}
