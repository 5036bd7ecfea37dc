/*
 * Turns SDK screens, button taps, login, payment, share-code and network events into named
 * analytics events and uploads each one at once through DfgaPlatform. Most public methods build a
 * small string map and pass it, with an event name, to uploadEvent. uploadEvent adds the app's
 * versionCode, logs the event and uploads it under task id 4, the same task id that initDfga
 * configures. Network failures take a separate path: reportNetError calls uploadNetError, which
 * adds versionCode the same way and then calls the platform's net-error upload. The one piece of
 * shared state is the application context, which the constructor stores and every call reuses.
 */
package com.wellevia.global.core.moudle.record.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.IDfgaCommonCallback;
import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.utils.DeviceUtil;
import com.wellevia.global.core.utils.DomainUtils;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk 打点类 实现
 */
public class SdkRecorderImpl implements RecordSdkApi {

    /**
     * Set once in the constructor and never reassigned. It is passed to every DfgaPlatform call
     * and every DeviceUtil, PreferenceUtil and ConfigResolver lookup.
     */
    private Context context;

    public SdkRecorderImpl() {
        // The context is read only here, so every later call uses whatever AppContextProvider
        // returned when this recorder was built.
        this.context = AppContextProvider.getAppContext();
    }

    @Override
    public void recordClickHelpButton() {
        // The event carries no data of its own; after uploadEvent it holds only versionCode, for
        // example {versionCode="57"}.
        sendSimpleEvent("clickHelpButton");
    }

    @Override
    public void onRestart() {
        // This goes straight to the platform rather than through uploadEvent, so no event name or
        // versionCode is attached here.
        DfgaPlatform.getInstance().onRestart(context);
    }

    @Override
    public void recordShowReCaptchaV2View() {
        // The device id is looked up again on each call rather than cached, so the event carries
        // whatever DeviceUtil returns at that moment.
        Map<String, String> params = new HashMap<>(2);
        params.put("ndid", DeviceUtil.getUniqueId(this.context));
        // The uploaded map is {ndid, versionCode}. The other ndid-only events in this class send
        // the same shape.
        uploadEvent("showreCAPTCHAV2View", params);
    }

    @Override
    public void recordClickRestoreAccountButton() {
        sendSimpleEvent("clickRestoreAccountButtonOnRestoreAccountView");
    }

    @Override
    public void recordOpenPhoneBindingView() {
        sendSimpleEvent("openPhoneBindingView");
    }

    @Override
    public void recordOpenDeviceView() {
        sendSimpleEvent("openDeviceView");
    }

    @Override
    public void recordGetObb() {
        // null is allowed here; uploadEvent replaces it with a map holding only versionCode.
        uploadEvent("getObb", null);
    }

    @Override
    public void recordClickSendButtonOnPhoneLoginView() {
        sendSimpleEvent("clickSendButtonOnPhoneLoginView");
    }

    @Override
    public void recordClickSaveButtonOnMigrateCodeView() {
        sendSimpleEvent("clickSaveButtonOnMigrateCodeView");
    }

    @Override
    public void recordShowUserCenterView() {
        sendSimpleEvent("showUserCenterView");
    }

    @Override
    public void recordOpenHelpView() {
        sendSimpleEvent("openHelpView");
    }

    @Override
    public void recordClickDeleteTokenButton() {
        sendSimpleEvent("clickDeleteTokenButton");
    }

    @Override
    public void recordOpenOtherSettingsView() {
        sendSimpleEvent("openOtherSettingsView");
    }

    @Override
    public void recordCallOpenTermsByGame() {
        sendSimpleEvent("callopenTermsByGame");
    }

    @Override
    public void recordReCaptchaV2Success() {
        Map<String, String> params = new HashMap<>(2);
        params.put("ndid", DeviceUtil.getUniqueId(this.context));
        uploadEvent("reCAPTCHAV2Success", params);
    }

    @Override
    public void recordCallNewGuestLoginByGame() {
        sendSimpleEvent("callnewGuestLoginByGame");
    }

    @Override
    public void recordClickNewGuestButton() {
        sendSimpleEvent("clickNewGuestButton");
    }

    @Override
    public void recordClickAgreeAllButton() {
        sendSimpleEvent("clickAgreeAllButton");
    }

    @Override
    public void recordShowTermsTips() {
        sendSimpleEvent("showTermsTips");
    }

    @Override
    public void recordShowBindView() {
        sendSimpleEvent("showBindView");
    }

    @Override
    public void recordOpenCustomerService() {
        sendSimpleEvent("openCustomerService");
    }

    @Override
    public void recordGetConfigV2Failed() {
        Map<String, String> params = new HashMap<>(2);
        params.put("ndid", DeviceUtil.getUniqueId(this.context));
        uploadEvent("getConfigV2Failed", params);
    }

    @Override
    public void recordOpenFastLoginListView() {
        sendSimpleEvent("openFastLoginListView");
    }

    @Override
    public void recordCallGuestBindThirdByGame() {
        sendSimpleEvent("callguestBindThirdByGame");
    }

    @Override
    public void recordClickChangeAccountButton() {
        sendSimpleEvent("clickChangeAccountButton");
    }

    @Override
    public void recordClickPPTipsOnLoginPage() {
        sendSimpleEvent("clickPPTipsOnLoginPage");
    }

    @Override
    public void initDfga(IDfgaCommonCallback<String> callback) {
        // The configured appId must be a decimal integer string; a missing or non-numeric value
        // makes parseInt throw NumberFormatException before anything is handed to the platform.
        int appId = Integer.parseInt(ConfigResolver.getConfigString(context, "appId"));
        String payFlag = Constant.getGatewayPayFlag(context);
        // Task id 4 here must stay equal to the task id passed in uploadEvent and
        // uploadNetError, so events are filed under the task configured here. The same appId goes
        // into both the app id and the one-app id. payFlag is used both as the numeric channel id
        // and as the platform string, so it too must parse as an integer or Integer.valueOf
        // throws.
        DfgaConfig.Builder builder = new DfgaConfig.Builder()
                .setTaskId(4)
                .setAppId(appId)
                .setOneAppId(appId)
                .setChannelId(Integer.valueOf(payFlag))
                .setPlatform(payFlag)
                .setMediaId(Constant.getPayChannelId(context))
                .setTaskVersion("3.0.0")
                .setAccessType(AccessType.OVERSEA)
                .setAdId(PreferenceUtil.getString(context, "preference_param_advertising_id"))
                .setAfId(PreferenceUtil.getString(context, "preference_param_appsflyer_id"))
                .setClientLogDomain(DomainUtils.getClientDomains())
                .setLogxDomain(DomainUtils.getLogxDomains())
                .setOnGetUUID(callback)
                .setDebugMode(Logger2.isDebugMode());

        // The platform receives the finished config together with the application context. The
        // UUID callback is handed over in the config and is not called from this class.
        DfgaPlatform.getInstance().initAppInfo(context, builder.build());
    }

    @Override
    public void recordClickSetMigrateCodeButton() {
        sendSimpleEvent("clickSetMigrateCodeButton");
    }

    @Override
    public void recordClickFastLoginButton() {
        sendSimpleEvent("clickFastLoginButton");
    }

    @Override
    public void recordClickSendButtonOnPhoneBindingView() {
        sendSimpleEvent("clickSendButtonOnPhoneBindingView");
    }

    @Override
    public void recordClickLoginButtonOnPhoneBindingView() {
        sendSimpleEvent("clickLoginButtonOnPhoneBindingView");
    }

    @Override
    public void recordCallThirdLoginByGame() {
        sendSimpleEvent("callthirdLoginByGame");
    }

    @Override
    public void recordStartSdk() {
        sendSimpleEvent("startSDK");
    }

    @Override
    public void recordCallGetLocalLanguages() {
        sendSimpleEvent("callgetLocalLanguages");
    }

    @Override
    public void recordCallSetLanguage() {
        sendSimpleEvent("callsetLanguage");
    }

    @Override
    public void recordStartGame() {
        sendSimpleEvent("startGame");
    }

    @Override
    public void recordDisagreePushTerms(String uid) {
        Map<String, String> params = new HashMap<>(2);
        // The uid is stored exactly as passed. A null or empty uid still produces a "uid" key,
        // unlike recordEventWithOptionalUid, which leaves the key out.
        params.put("uid", uid);
        uploadEvent("disagreePushTerms", params);
    }

    @Override
    public void recordClickFastOtherLoginButton() {
        sendSimpleEvent("clickFastOtherLoginButton");
    }

    @Override
    public void recordCallLogout() {
        sendSimpleEvent("calllogout");
    }

    @Override
    public void recordClickInterfaceRetryButton() {
        Map<String, String> params = new HashMap<>(2);
        params.put("ndid", DeviceUtil.getUniqueId(this.context));
        uploadEvent("clickInterfaceRetryButton", params);
    }

    @Override
    public void recordCallOpenUserCenterBySdkView() {
        sendSimpleEvent("callopenUserCenterBySdkView");
    }

    @Override
    public void recordClickLoginButtonOnMigrateCodeLoginView() {
        sendSimpleEvent("clickLoginButtonOnMigrateCodeLoginView");
    }

    @Override
    public void recordClickCancelButton(String type, String uid) {
        Map<String, String> params = new HashMap<>(3);
        // Both values are put in as given, so a null type or uid is uploaded as a null-valued
        // entry.
        params.put("type", type);
        params.put("uid", uid);
        uploadEvent("clickCancelButton", params);
    }

    @Override
    public void recordClickDeleteNowButtonOnRestoreAccountView() {
        sendSimpleEvent("clickDeleteNowButtonOnRestoreAccountView");
    }

    @Override
    public void recordEvent(String events) {
        // The caller chooses the event name, and the event goes out with only versionCode
        // attached.
        sendSimpleEvent(events);
    }

    @Override
    public void recordClickAreaButtonOnPhoneBindingView() {
        sendSimpleEvent("clickAreaButtonOnPhoneBingingView");
    }

    @Override
    public void recordLoginSdk(String uid) {
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", uid);
        uploadEvent("loginSDK", params);
    }

    @Override
    public void recordClickDeleteAccountButtonOnOtherSettingsView() {
        sendSimpleEvent("clickDeleteAccountButtonOnOtherSettingsView");
    }

    @Override
    public void recordOpenPhoneLoginView() {
        sendSimpleEvent("openPhoneLoginView");
    }

    @Override
    public void recordClickOtherSettingsButton() {
        sendSimpleEvent("clickOtherSettingsButton");
    }

    @Override
    public void recordClickCancelButtonOnMigrateCodeLoginTipsView() {
        sendSimpleEvent("clickCancelButtonOnMigrateCodeLoginTipsView");
    }

    @Override
    public void recordCallCheckThirdUserByGame() {
        sendSimpleEvent("callcheckThirdUserByGame");
    }

    @Override
    public void recordShowNewGuestView(String type, String uid) {
        Map<String, String> params = new HashMap<>(3);
        params.put("type", type);
        params.put("uid", uid);
        uploadEvent("showNewGuestView", params);
    }

    @Override
    public void recordClickAreaButtonOnPhoneLoginView() {
        sendSimpleEvent("clickAreaButtonOnPhoneLoginView");
    }

    @Override
    public void recordLoginBegin() {
        sendSimpleEvent("loginBegin");
    }

    @Override
    public void recordLoginByShareCode() {
        uploadEvent("loginByShareCode", null);
    }

    @Override
    public void recordClickLoginButtonOnPhoneLoginView() {
        sendSimpleEvent("clickLoginButtonOnPhoneLoginView");
    }

    @Override
    public void recordCallOpenAIHelpElva() {
        sendSimpleEvent("callopenAIHelpElva");
    }

    @Override
    public void recordClickTermsButton() {
        sendSimpleEvent("clickTermsButton");
    }

    @Override
    public void recordClickDeviceButton() {
        sendSimpleEvent("clickDeviceButton");
    }

    @Override
    public void recordClickNewLoginButton() {
        sendSimpleEvent("clickNewLoginButton");
    }

    @Override
    public void recordObbMatch() {
        uploadEvent("obbMatch", null);
    }

    @Override
    public void recordClickEnterGameButton() {
        sendSimpleEvent("clickEnterGameButton");
    }

    @Override
    public void recordReCaptchaV3Success() {
        Map<String, String> params = new HashMap<>(2);
        params.put("ndid", DeviceUtil.getUniqueId(this.context));
        uploadEvent("reCAPTCHAV3Success", params);
    }

    @Override
    public void recordClickBindAccountButton() {
        sendSimpleEvent("clickBindAccountButton");
    }

    @Override
    public void recordShowLoginView() {
        sendSimpleEvent("showLoginView");
    }

    @Override
    public void recordCallGuestLoginByGame() {
        sendSimpleEvent("callguestLoginByGame");
    }

    @Override
    public void recordClickDeleteDeviceButton(String result) {
        Map<String, String> params = new HashMap<>(2);
        params.put("result", result);
        uploadEvent("clickDeleteDeviceButton", params);
    }

    @Override
    public void recordShareOtherPlatformsResult(String type, String result) {
        Map<String, String> params = new HashMap<>(3);
        params.put("type", type);
        params.put("result", result);
        uploadEvent("shareOtherPlatformsResult", params);
    }

    @Override
    public void recordClickCreateButton(String type, String uid, String result) {
        Map<String, String> params = new HashMap<>(4);
        params.put("type", type);
        params.put("uid", uid);
        params.put("result", result);
        uploadEvent("clickCreateButton", params);
    }

    @Override
    public void recordNewLogin(String uid) {
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", uid);
        uploadEvent("New_Login", params);
    }

    @Override
    public void recordAgreePushTerms(String uid) {
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", uid);
        uploadEvent("agreePushTerms", params);
    }

    @Override
    public void recordDeleteGuest(String uid, String ndid) {
        Map<String, String> params = new HashMap<>(3);
        params.put("uid", uid);
        params.put("ndid", ndid);
        uploadEvent("deleteGuest", params);
    }

    @Override
    public void recordShowFastLoginView() {
        sendSimpleEvent("showFastLoginView");
    }

    @Override
    public void recordLoginSuccess(String type, String uid, String loginway) {
        Map<String, String> params = new HashMap<>(4);
        params.put("type", type);
        params.put("uid", uid);
        params.put("loginway", loginway);
        uploadEvent("loginSuccessSDK", params);
    }

    @Override
    public void recordBeginGetProducts(String channel, String products) {
        Map<String, String> params = new HashMap<>(1);
        params.put("products", products);
        // The event name is built by appending the channel, so channel "Google" gives
        // "beginGetProductsToGoogle". String concatenation turns a null channel into the text
        // "null".
        uploadEvent("beginGetProductsTo" + channel, params);
    }

    @Override
    public void recordInvalidProductId(String channel, String products) {
        Map<String, String> params = new HashMap<>(2);
        params.put("products", products);
        uploadEvent("invalidProductIdTo" + channel, params);
    }

    @Override
    public void recordGetAdid(String adid, String time) {
        Map<String, String> params = new HashMap<>(3);
        params.put("adid", adid);
        params.put("time", time);
        uploadEvent("getAdid", params);
    }

    @Override
    public void recordNetError(String errCode, String errMsg) {
        // With null params, uploadNetError builds a map that holds only versionCode, and
        // reportNetError passes an empty stack string.
        reportNetError(errCode, errMsg, null);
    }

    @Override
    public void recordEventWithResult(String events, String result) {
        Map<String, String> params = new HashMap<>(2);
        // The caller supplies the event name; the map holds only result plus versionCode.
        params.put("result", result);
        uploadEvent(events, params);
    }

    @Override
    public void recordClickDeleteGuestButton(String uid, String ndid) {
        Map<String, String> params = new HashMap<>(3);
        params.put("uid", uid);
        params.put("ndid", ndid);
        uploadEvent("clickdeleteGuestButton", params);
    }

    @Override
    public void recordUnbindThird(String uid, String ndid, String type) {
        Map<String, String> params = new HashMap<>(3);
        params.put("uid", uid);
        params.put("ndid", ndid);
        params.put("type", type);
        uploadEvent("unbindThird", params);
    }

    @Override
    public void recordClickLoginButtonOnMigrateCodeLoginTipsView() {
        sendSimpleEvent("clickLoginButtonOnMigrateCodeLoginTipsView");
    }

    @Override
    public void recordLoginFail(String type, String loginway, String error) {
        Map<String, String> params = new HashMap<>(4);
        params.put("type", type);
        params.put("loginway", loginway);
        params.put("error", error);
        uploadEvent("loginFailSDK", params);
    }

    @Override
    public void recordSlowRequest(String url, Map<String, String> params) {
        // params must be non-null, because put on null throws. The caller's own map gains "url"
        // here and "versionCode" in uploadEvent, so a map the caller reuses keeps both keys
        // afterwards.
        params.put("url", url);
        uploadEvent("sdkSlowRequest", params);
    }

    @Override
    public void recordClickUnbindThirdButton(String uid, String ndid, String type) {
        Map<String, String> params = new HashMap<>(3);
        params.put("uid", uid);
        params.put("ndid", ndid);
        params.put("type", type);
        uploadEvent("clickunbindThirdButton", params);
    }

    @Override
    public void recordOpenTermsViewWhenLogin(String url, String result) {
        Map<String, String> params = new HashMap<>(3);
        params.put("url", url);
        params.put("result", result);
        uploadEvent("openTermsViewWhenLogin", params);
    }

    @Override
    public void recordFinishGetProducts(String channel, String products) {
        Map<String, String> params = new HashMap<>(1);
        params.put("products", products);
        uploadEvent("finishGetProductsTo" + channel, params);
    }

    @Override
    public void recordCallGetDeviceTokens() {
        sendSimpleEvent("callgetDeviceTokens");
    }

    @Override
    public void recordCallOpenAIHelpFaqs() {
        sendSimpleEvent("callopenAIHelpFAQS");
    }

    /**
     * Each event is uploaded as it is recorded, so none is held back to flush.
     */
    @Override
    public void flushEvents() {
    }

    /**
     * This only delegates to flushEvents, which has an empty body, so calling it uploads nothing
     * extra.
     */
    public void flushPending() {
        flushEvents();
    }

    @Override
    public void recordDeviceTokenRequest() {
        sendSimpleEvent("deviceTokenRequest");
    }

    /**
     * The recorder keeps no session state of its own; the session's ids are read at each upload.
     */
    @Override
    public void clearSessionRecord() {
    }

    /**
     * 埋点提交事件
     *
     * @param event
     */
    private void sendSimpleEvent(String event) {
        // A fresh map is made on each call because uploadEvent writes versionCode into the map it
        // is given; a shared map would carry that key from one event to the next.
        uploadEvent(event, new HashMap<String, String>(1));
    }

    @Override
    public void recordEventWithParams(String events, Map<String, String> appendParams) {
        // A null map is allowed here, because uploadEvent replaces it. A non-null map belongs to
        // the caller and gets versionCode added to it.
        uploadEvent(events, appendParams);
    }

    @Override
    public void recordClickChangePasswordButton(String uid) {
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", uid);
        uploadEvent("clickChangePasswordButton", params);
    }

    @Override
    public void recordObbUnmatch(String reason) {
        Map<String, String> params = new HashMap<>(2);
        params.put("result", reason);
        uploadEvent("obbUnmatch", params);
    }

    @Override
    public void recordPayResult(String channel, String productid, String uid, String orderID, String result, String errorCode) {
        Map<String, String> param = new HashMap<>(6);
        param.put("productid", productid);
        param.put("uid", uid);
        param.put("orderid", orderID);
        param.put("result", result);
        param.put("errorCode", errorCode);
        // The event name depends on the channel: channel "Amazon" gives "payToAmazon". Every
        // argument value is stored even when it is null.
        uploadEvent("payTo" + channel, param);
    }

    @Override
    public void recordSlowPay(String channel, String productid, String uid) {
        Map<String, String> param = new HashMap<>(3);
        param.put("productid", productid);
        param.put("uid", uid);
        uploadEvent("slowPayToFlexion", param);
    }

    @Override
    public void recordCallShareOtherPlatforms(String type) {
        Map<String, String> params = new HashMap<>(2);
        params.put("type", type);
        uploadEvent("callShareOtherPlatforms", params);
    }

    @Override
    public void recordOpenTermsSubpageView(String url, String result) {
        Map<String, String> params = new HashMap<>(3);
        params.put("url", url);
        params.put("result", result);
        uploadEvent("openTermsSubpageView", params);
    }

    @Override
    public void recordEventWithOptionalUid(String events, String uid) {
        Map<String, String> params = new HashMap<>(2);
        // TextUtils.isEmpty is true for both null and "", so for either one the event is sent
        // without any uid key.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        uploadEvent(events, params);
    }

    @Override
    public void recordQueryProductError(String channel, String products, String errorCode) {
        Map<String, String> params = new HashMap<>(3);
        params.put("products", products);
        params.put("errorCode", errorCode);
        uploadEvent("queryProductErrorTo" + channel, params);
    }

    @Override
    public void recordSupplementOrder(String channel, String productid, String uid) {
        Map<String, String> param = new HashMap<>(3);
        param.put("productid", productid);
        param.put("uid", uid);
        uploadEvent("supplementOrderTo" + channel, param);
    }

    @Override
    public void recordEventWithError(String events, String uid, String error) {
        Map<String, String> params = new HashMap<>(2);
        // Here uid is always put, even when null. Only error is optional, and it is left out when
        // it is null or empty.
        params.put("uid", uid);
        if (!TextUtils.isEmpty(error)) {
            params.put("error", error);
        }
        uploadEvent(events, params);
    }

    @Override
    public void recordUserEventWithError(String events, String uid, String error) {
        Map<String, String> params = new HashMap<>(2);
        // Builds the same map as recordEventWithError: uid always present, error only when
        // non-empty.
        params.put("uid", uid);
        if (!TextUtils.isEmpty(error)) {
            params.put("error", error);
        }
        uploadEvent(events, params);
    }

    @Override
    public void recordCallLoginByGame() {
        sendSimpleEvent("callloginByGame");
    }

    // 统一附加 versionCode 后上报 dfga 事件
    private void uploadEvent(String event, Map<String, String> params) {
        // Callers may pass null, as recordGetObb and recordLoginByShareCode do; the map created
        // here then ends up holding only versionCode.
        if (params == null) {
            params = new HashMap<>(1);
        }
        // This is put last, so it replaces any "versionCode" the caller supplied. If
        // getVersionCode returns 120, the map ends up with versionCode="120".
        params.put("versionCode", String.valueOf(DeviceUtil.getVersionCode(context)));

        // The log line prints the whole map, including any uid or ndid values, and it runs before
        // the upload call.
        Logger2.log("dfga event name: " + event + ", params: " + params);
        // Task id 4 must match the value passed to setTaskId in initDfga, so that the event is
        // filed under the task configured there.
        DfgaPlatform.getInstance().uploadEvent(context, 4, event, params);
    }

    @Override
    public void recordUserEvent(String events, String uid) {
        // Passing a null error means the map holds only uid and versionCode.
        recordUserEventWithError(events, uid, null);
    }

    @Override
    public void recordEventWithUid(String events, String uid) {
        // Same as recordUserEvent but routed through recordEventWithError, which builds an
        // identical map.
        recordEventWithError(events, uid, null);
    }

    @Override
    public void recordClickSetPasswordButton(String uid) {
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", uid);
        uploadEvent("clickSetPasswordButtonOnUserCenter", params);
    }

    @Override
    public void recordNdidEvent(String events) {
        // A null error leaves the map as {ndid, versionCode}.
        recordNdidEventWithError(events, null);
    }

    @Override
    public void recordGetShareCode(String userId, String shareCode, String imageUrl) {
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", userId);
        // The key is capitalised as "ShareCode", and recordCreateShareCode uses the same spelling,
        // so anything reading these events must match that exact case.
        params.put("ShareCode", shareCode);
        params.put("imageUrl", imageUrl);
        uploadEvent("getShareCode", params);
    }

    @Override
    public void recordNdidEventWithError(String events, String error) {
        Map<String, String> params = new HashMap<>(3);
        // The device id is always added; error is added only when it is non-empty.
        params.put("ndid", DeviceUtil.getUniqueId(this.context));
        if (!TextUtils.isEmpty(error)) {
            params.put("error", error);
        }
        uploadEvent(events, params);
    }

    @Override
    public void recordCallOpenPPTipsByGame() {
        sendSimpleEvent("callopenPPTipsByGame");
    }

    @Override
    public void recordUserEventWithParams(String events, Map<String, String> appendParams) {
        // The session's user is read at call time; when no user is logged in, getUserInfo can be
        // null and then no uid is added.
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (appendParams == null) {
            // Only a null map is replaced here; a map the caller passes in is the one that gets
            // uid and versionCode added.
            appendParams = new HashMap<>(16);
        }
        if (userInfo != null) {
            // The session uid overwrites any "uid" the caller already put in the map, because put
            // replaces an existing key.
            appendParams.put("uid", userInfo.getUid());
        }
        uploadEvent(events, appendParams);
    }

    @Override
    public void recordDisableDeviceShareCode(String result, String deviceName, String lastLoginTime, String osType, String deletedNdid) {
        Map<String, String> params = new HashMap<>(16);
        params.put("result", result);
        params.put("deviceName", deviceName);
        params.put("lastLoginTime", lastLoginTime);
        params.put("osType", osType);
        params.put("deletedNdid", deletedNdid);
        uploadEvent("disableDeviceShareCode", params);
    }

    private void uploadNetError(String errorCode, String errorMsg, String stack, Map<String, String> params) {
        if (params == null) {
            // Mirrors uploadEvent: a null map is replaced, so a net error with no extra data still
            // carries versionCode.
            params = new HashMap<>(1);
        }
        params.put("versionCode", String.valueOf(DeviceUtil.getVersionCode(context)));
        Logger2.log("RecorderForBase--- eventKey : uploadNetError, params :" + params);
        // Task id 4 matches initDfga. The "retrofit" and "2.4.0" strings are fixed values, sent
        // the same way with every net error.
        DfgaPlatform.getInstance().uploadNetError(context, 4, errorCode, errorMsg, stack,
                "retrofit", "2.4.0", params);
    }

    @Override
    public void reportNetError(String errorCode, String errorMsg, Map<String, String> params) {
        // Every net error reported through this method has an empty stack string; the caller's
        // params, which may be null, are passed through.
        uploadNetError(errorCode, errorMsg, "", params);
    }

    @Override
    public void triggerOpenplatformApiMonitor(String url, String errorCode, String errorMsg, Map<String, String> params) {
        // params must be non-null. The three keys overwrite any same-named entries the caller set.
        // This goes out as an ordinary "sdkNetworkError" event, not through uploadNetError.
        params.put("url", url);
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        uploadEvent("sdkNetworkError", params);
    }

    @Override
    public void recordNdidEventWithUid(String events, String uid) {
        Map<String, String> params = new HashMap<>(3);
        // ndid is always present, while uid is added only when non-empty; for example, uid ""
        // gives {ndid, versionCode}.
        params.put("ndid", DeviceUtil.getUniqueId(this.context));
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        uploadEvent(events, params);
    }

    @Override
    public void recordConfirmOrder(String channel, String productid, String uid, String result, String errorMsg) {
        Map<String, String> param = new HashMap<>(5);
        param.put("productid", productid);
        param.put("uid", uid);
        param.put("result", result);
        param.put("errorMsg", errorMsg);
        // As with the other per-channel events, the channel is appended to a fixed prefix to form
        // the event name.
        uploadEvent("conformOrderTo" + channel, param);
    }

    @Override
    public void recordDeleteOrder(String channel, String productid, String uid, String orderID, String result, String errorCode) {
        Map<String, String> param = new HashMap<>(6);
        param.put("productid", productid);
        param.put("uid", uid);
        param.put("orderid", orderID);
        param.put("result", result);
        param.put("errorCode", errorCode);
        // Channel "Google" gives event "deleteToGoogle". The order id is stored under the
        // lower-case key "orderid", the same key recordPayResult uses.
        uploadEvent("deleteTo" + channel, param);
    }

    @Override
    public void recordQueryNoConsumeError(String channel, String productid, String error) {
        Map<String, String> param = new HashMap<>(3);
        param.put("productid", productid);
        param.put("error", error);
        // The event name is "queryNoConsumeErrorTo" plus the channel; productid and error are
        // stored even when they are null.
        uploadEvent("queryNoConsumeErrorTo" + channel, param);
    }

    @Override
    public void recordCreateShareCode(String shareCode, String imageUrl) {
        Map<String, String> params = new HashMap<>(2);
        params.put("ShareCode", shareCode);
        params.put("imageUrl", imageUrl);
        uploadEvent("createShareCode", params);
    }

    @Override
    public void recordInvalidateShareCode(String result) {
        Map<String, String> params = new HashMap<>(16);
        params.put("result", result);
        uploadEvent("invalidateShareCode", params);
    }

    @Override
    public void recordGetAnnouncement(int loginSource) {
        // These three values are computed before the branch because both event names send them.
        String osType = String.valueOf(DeviceUtil.getPlatformType());
        String ndid = DeviceUtil.getUniqueId(this.context);
        String language = LanguageUtil.getLocaleTag(LanguageUtil.getAppLocale(context));

        String eventName;

        Map<String, String> params = new HashMap<>(16);
        // Only loginSource 2 selects the after-login event; any other value, including 0, 1 or
        // negatives, selects the before-login event.
        if (loginSource == 2) {
            UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
            // If no user session exists, the after-login event is still uploaded, just without a
            // uid, and the gap is only logged.
            if (null != userInfo) {
                params.put("uid", userInfo.getUid());
            } else {
                Logger2.log(" getAnnouncement minor error: call after login gerAnnouncement, but userinfo is null");
            }
            eventName = "getAnnouncementAfterLogin";
        } else {
            eventName = "getAnnouncementBeforeLogin";
        }

        // For example, loginSource 1 uploads "getAnnouncementBeforeLogin" with {ndid, language,
        // ostype, versionCode} and no uid.
        params.put("ndid", ndid);
        params.put("language", language);
        params.put("ostype", osType);

        uploadEvent(eventName, params);
    }

    @Override
    public void recordEventWithApj(String events, String uid, boolean isApj) {
        Map<String, String> params = new HashMap<>(4);
        // A uid that is null or "" is left out instead of being uploaded as an empty value.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        // The type key is written only when isApj is true, with the fixed value "APJ". For
        // example, uid "" and isApj true give {type="APJ", versionCode}.
        if (isApj) {
            params.put("type", "APJ");
        }
        uploadEvent(events, params);
    }

    @Override
    public void recordErrorEventWithApj(String events, String error, String uid, boolean isApj) {
        Map<String, String> params = new HashMap<>(5);
        // Each of error, uid and the APJ type is optional on its own. With all of them absent, the
        // event carries only versionCode.
        if (!TextUtils.isEmpty(error)) {
            params.put("error", error);
        }

        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }

        if (isApj) {
            params.put("type", "APJ");
        }

        uploadEvent(events, params);
    }

    @Override
    public void recordRetryEvent(String events, String actionTag, int retryCount) {
        Map<String, String> params = new HashMap<>(4);
        // The uid comes from the current session, not from a parameter, and it is added only when
        // a user exists and has a non-empty uid.
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (null != userInfo && !TextUtils.isEmpty(userInfo.getUid())) {
            params.put("uid", userInfo.getUid());
        }

        if (!TextUtils.isEmpty(actionTag)) {
            params.put("type", actionTag);
        }
        // amount is always present, even when retryCount is 0, as the decimal text of the count; 3
        // gives "3".
        params.put("amount", String.valueOf(retryCount));
        uploadEvent(events, params);
    }

    @Override
    public void recordErrorEventWithType(String events, String uid, String error, String type) {
        Map<String, String> params = new HashMap<>(5);
        // Unlike recordErrorEventWithApj, the type here is a caller-chosen string, added only when
        // it is non-empty; error and uid follow the same non-empty rule.
        if (!TextUtils.isEmpty(error)) {
            params.put("error", error);
        }

        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }

        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        uploadEvent(events, params);
    }
}
