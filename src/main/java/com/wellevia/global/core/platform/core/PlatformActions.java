/*
 * Entry points that a game calls to run login, binding, share-code, QR-scan and activation-code
 * flows. Methods that start a login first store a pending inherit code on the SdkSessionManager
 * singleton ("guest", "token", "phone", "third", "share"), which the failure path in loginByGame
 * passes on to the registered login callback. Work is then handed to one of three places:
 * NativeLoginHelper screens, UserApi requests whose BaseObserver subclasses report back to the
 * game's callback, or a cached ThirdInfo that skips the channel UI. The session's UserInfo and the
 * AccountDbManager account store are shared state. Methods that read UserInfo need a completed
 * login; without one they log and return without calling the callback. Methods that cast Context
 * to Activity need an Activity to be passed.
 */
package com.wellevia.global.core.platform.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.ClickGuard;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback.IActivateCodeCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.ICheckThirdUserCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.ICommonCallBack;
import com.wellevia.global.core.IGlobalSdkAPICallback.IDelAccountCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IDisableShareCodeCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IErrorCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IGenerateShareCodeCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IGetDeviceTokenCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IGetShareCodeCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.INewGuestLoginCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IPrivacyCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IQrScanResultCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IThirdBindCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IThirdUnBindCallback;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.bean.ActivateCodeResultBean;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.cdk.record.CdkRecorder;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.permission.PermissionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.CheckThirdUserObserver;
import com.wellevia.global.core.net.observer.DeleteAccountObserver;
import com.wellevia.global.core.net.observer.GuestLoginObserver;
import com.wellevia.global.core.net.observer.LoginObserver;
import com.wellevia.global.core.net.observer.NewGuestLoginObserver;
import com.wellevia.global.core.net.observer.ShareCodeLoginObserver;
import com.wellevia.global.core.net.observer.ThirdBindObserver;
import com.wellevia.global.core.net.observer.ThirdLoginObserver;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.platform.LoginAssistPlatform;
import com.wellevia.global.core.platform.LoginCallbackPlatform;
import com.wellevia.global.core.platform.NativeLoginHelper;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.FragmentPhoneVerifyCode;
import com.wellevia.global.core.ui.FragmentQrScan;
import com.wellevia.global.core.ui.FragmentTitleWebView;
import com.wellevia.global.core.utils.ConfigChecker;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.DeviceUtil;
import com.wellevia.global.core.utils.DialogHelper;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 登录流程 API 实现，对应 gamePlatform.xxx() 各方法。
 *
 * - 入口预检查调用 ConfigChecker.checkFunctionCall* 系列方法，
 *   检查失败立即返回。
 */
public class PlatformActions {

    /**
     * Records the call and the token request, then flushes the pending record queue before
     * LoginAssistPlatform fetches the tokens, so those records are sent first.
     */
    public static void getDeviceTokens(final Context context, final IGetDeviceTokenCallback callback) {
        // The keep-logged-in check only logs an error. Execution continues, so the precheck and
        // the token request still run when it fails.
        if (!SdkSessionManager.getInstance().isKeepLoggedIn()) {
            Logger2.error("---GamePlatform---getDeviceTokens must call after init finished");
        }
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "getDeviceTokens")) return;
        RecordProvider.getSdkRecordWriter().recordCallGetDeviceTokens();
        RecordProvider.getSdkRecordWriter().recordDeviceTokenRequest();
        RecordProvider.getSdkRecordEnqueuer().flushPending();
        LoginAssistPlatform.getDeviceTokens(context, callback);
    }

    public static void openTermsByGame(Context context) {
        // ClickGuard is keyed by the method name, so a second tap that comes too soon after the
        // first returns at once and records nothing.
        if (ClickGuard.isFastClick("openTermsByGame")) {
            return;
        }
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "openTermsByGame")) return;
        RecordProvider.getSdkRecordWriter().recordCallOpenTermsByGame();

        // Despite its name, load_url holds the cached language, and only its emptiness is tested.
        // A non-empty value opens the titled web view page. An empty value shows a toast instead.
        String load_url = SdkSessionManager.getInstance().getCachedLanguage();
        if (!TextUtils.isEmpty(load_url)) {
            Bundle bundle = new Bundle();
            // The show type value goes in the bundle that is handed to the FragmentTitleWebView
            // page inside ActivityLogin.
            bundle.putInt("webview_show_type", 1002);
            context.startActivity(ActivityLogin.getIntent(context, FragmentTitleWebView.class, bundle));
        } else {
            // The hint string is read through a context re-localized to the app locale, so the
            // toast follows the app's language and not the system's.
            ToastUtils.showShort(ResourceIds.getString(LanguageUtil.applyLocale(context, LanguageUtil.getAppLocale(context)), "global_lib_warm_prompt_hint"));
        }
    }

    /**
     * The report flag controls only the call record. The retry in the error dialog calls back in
     * with false, so a retried attempt is not recorded a second time.
     */
    public static void guestLoginByGame(final Context context, boolean report) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "guestLoginByGame")) return;
        if (report) {
            RecordProvider.getSdkRecordWriter().recordCallGuestLoginByGame();
        }
        SdkSessionManager.getInstance().setPendingInheritCode("guest");

        GuestLoginObserver observer = new GuestLoginObserver(context, new IErrorCallback() {
            @Override
            public void onError(int code, String errorMsg) {
                // Although it is named as a cancel listener, the dialog button restarts guest
                // login. Each further failure shows another dialog, so the user can retry any
                // number of times.
                DialogInterface.OnClickListener cancelOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        guestLoginByGame(context, false);
                    }
                };
                DialogHelper.showErrorDialog(context, code, errorMsg, cancelOnClickListener);
            }
        });
        // The Context is cast to Activity, so passing any other Context throws ClassCastException.
        // Recaptcha verification runs first and then hands off to the guest login observer.
        RecaptchaManager.verifyGuest((Activity) context, false, observer);
    }

    /**
     * mobileLogin is passed to the precheck and also decides whether the call is recorded.
     * loginType is mapped from its client string to the server's integer code before the request.
     */
    public static void loginByGame(final Context context, final String uid, final String token, String loginType, boolean mobileLogin) {
        if (!ConfigChecker.checkFunctionCall(context, "loginByGame", uid, token, loginType, mobileLogin)) return;
        if (mobileLogin) {
            RecordProvider.getSdkRecordWriter().recordCallLoginByGame();
        }
        final int type = ConvertUtil.clientToServer(loginType);
        SdkSessionManager.getInstance().setPendingInheritCode("token");

        LoginObserver loginObserver = new LoginObserver(context, type, new IErrorCallback() {
            @Override
            public void onError(int code, String errorMsg) {
                // On failure, the pending inherit code set above ("token" unless changed in
                // between) goes to the game's login callback together with the error. The stored
                // account for this uid is then deleted, whether or not a callback is registered.
                if (SdkSessionManager.getInstance().getLoginCallback() != null) {
                    SdkSessionManager.getInstance().getLoginCallback().onLoginFail(code, errorMsg, SdkSessionManager.getInstance().getPendingInheritCode());
                }
                AccountDbManager.getInstance().deleteAccountByUid(uid);
            }
        });
        UserApi.loginByType(context, token, uid, type, loginObserver, false);
    }

    // 新游客登录
    public static void newGuestLoginByGame(final Context context, String lang, String intent, boolean report, final INewGuestLoginCallback callback) {
        // LoginErrorCallback keeps the context, lang, intent and callback. RetryClickListener
        // reads those fields to call this method again with report false, so only the first
        // attempt is recorded.
        if (!ConfigChecker.checkFunctionCall(context, "newGuestLoginByGame", lang, intent, report)) return;
        if (report) {
            RecordProvider.getSdkRecordWriter().recordCallNewGuestLoginByGame();
        }
        NewGuestLoginObserver observer = new NewGuestLoginObserver(context, callback, new LoginErrorCallback(context, lang, intent, callback));
        // The Context must be an Activity because of this cast. intent and lang go to the
        // recaptcha step, which then drives the new-guest login observer.
        RecaptchaManager.verifyNewGuest((Activity) context, intent, lang, false, observer);
    }

    public static void loginByMobilePhone(final Context context) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "loginByMobilePhone")) return;
        // The inherit code is set before the phone screen opens, so any login result reached from
        // this flow sees "phone".
        SdkSessionManager.getInstance().setPendingInheritCode("phone");
        NativeLoginHelper.startPhoneLogin(context, new FragmentPhoneVerifyCode.PhoneResultListener() {

            @Override
            public void onCancel() {
                Logger2.debug("---GamePlatform---loginByMobilePhone onCancel");
                // Cancelling the phone screen is reported as onLoginCancel, and only if the game
                // has registered a login callback.
                if (SdkSessionManager.getInstance().getLoginCallback() != null) {
                    SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
                }
            }

            @Override
            public void onSuccess(LoginBean loginBean) {
                Logger2.debug("---GamePlatform---loginByMobilePhone onSuccess");
                // An account flagged clientDeleted == 1 goes to account recovery. The method then
                // returns, so no login data is saved and no migration check runs.
                if (loginBean.getClientDeleted() == 1) {
                    LoginCallbackPlatform.openAccountRecovery(context, loginBean);
                    return;
                }
                // Platform migration is checked before user migration. Each one counts only when
                // its entry exists and has non-empty content. When neither applies, the login is
                // saved directly. For example, an empty platform migration with a filled user
                // migration goes to the migration agreement.
                if (loginBean.getUserPrivacyMap().getPlatformMigration() != null
                        && !TextUtils.isEmpty(loginBean.getUserPrivacyMap().getPlatformMigration().getContent())) {
                    LoginCallbackPlatform.handlePlatformMigration((Activity) context, null, loginBean, loginBean.getLoginType());
                } else if (loginBean.getUserPrivacyMap().getUserMigration() != null
                        && !TextUtils.isEmpty(loginBean.getUserPrivacyMap().getUserMigration().getContent())) {
                    LoginCallbackPlatform.handleMigrationAgreement((Activity) context, null, loginBean, loginBean.getLoginType());
                } else {
                    LoginCallbackPlatform.saveLoginData(context, loginBean);
                }
            }
        });
    }

    /**
     * Unlike phone login, binding sets no pending inherit code and records no call. The whole
     * outcome comes through the game's IThirdBindCallback.
     */
    public static void bindMobilePhone(final Context context, final IThirdBindCallback callback) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "bindMobilePhone")) return;
        NativeLoginHelper.bindPhone(context, new FragmentPhoneVerifyCode.PhoneResultListener() {
            @Override
            public void onCancel() {
                Logger2.debug("---GamePlatform---bindMobilePhone onCancel");
                // A cancelled phone screen is reported as a bind failure with code 101 and the
                // message key third_auth_cancel.
                callback.onBindFail(101, "third_auth_cancel");
            }

            @Override
            public void onSuccess(LoginBean loginBean) {
                Logger2.debug("---GamePlatform---bindMobilePhone onSuccess");
                // The new login is saved to the session and then to the account store. The
                // callback then reads uid and token from the session's UserInfo, so these lines
                // must run in this order.
                SdkSessionManager.getInstance().saveLoginBean(loginBean);
                AccountDbManager.getInstance().updateLogin(loginBean);
                callback.onBindSuccess(SdkSessionManager.getInstance().getUserInfo().getUid(), SdkSessionManager.getInstance().getUserInfo().getToken());
            }
        });
    }

    // 第三方登录：强制拉起或无缓存的三方信息时拉起渠道，否则直接用缓存的三方信息登录
    public static void thirdLoginByGame(final Context context, String thirdType, boolean pull) {
        // As with every guarded method here, the fast-click check runs before the precheck, so a
        // suppressed tap records nothing.
        if (ClickGuard.isFastClick("thirdLoginByGame")) return;
        if (!ConfigChecker.checkFunctionCall(context, "thirdLoginByGame", thirdType, pull)) return;
        RecordProvider.getSdkRecordWriter().recordCallThirdLoginByGame();
        final int type = ConvertUtil.clientToServer(thirdType);
        SdkSessionManager.getInstance().setPendingInheritCode("third");
        // The cached ThirdInfo is reused only when pull is false, a cache exists and its third
        // type equals thirdType exactly (case-sensitive). For example, a cached "A" with a request
        // for "A" and pull false calls loginThird directly. A request for "B" opens the channel
        // login.
        if (pull || SdkSessionManager.getInstance().getThirdInfo() == null
                || !SdkSessionManager.getInstance().getThirdInfo().getThirdType().equals(thirdType)) {
            NativeLoginHelper.thirdLogin(context, type);
        } else {
            ThirdInfo thirdInfo = SdkSessionManager.getInstance().getThirdInfo();
            // The server type is computed again from the cached type. It equals type here, because
            // the strings matched in the condition above.
            UserApi.loginThird(context, ConvertUtil.clientToServer(thirdInfo.getThirdType()), thirdInfo, new ThirdLoginObserver(context, type));
        }
    }

    // 第三方绑定
    public static void bindThirdByGame(final Context context, String uid, String token, String thirdType, boolean pull, final IThirdBindCallback callback) {
        if (ClickGuard.isFastClick("bindThirdByGame")) return;
        if (!ConfigChecker.checkFunctionCall(context, "bindThirdByGame", uid, token, thirdType, pull)) return;
        // Records a guest bind call and sets no pending inherit code. The reuse rule for the
        // cached ThirdInfo is the same as in thirdLoginByGame.
        RecordProvider.getSdkRecordWriter().recordCallGuestBindThirdByGame();
        final int type = ConvertUtil.clientToServer(thirdType);
        if (pull || SdkSessionManager.getInstance().getThirdInfo() == null
                || !SdkSessionManager.getInstance().getThirdInfo().getThirdType().equals(thirdType)) {
            NativeLoginHelper.thirdBind(context, type, token, uid, callback);
        } else {
            ThirdInfo thirdInfo = SdkSessionManager.getInstance().getThirdInfo();
            // The reused third-party credentials are sent together with the caller's uid and
            // token. ThirdBindObserver reports to the game's callback.
            UserApi.loginThirdGuest(context, token, uid, ConvertUtil.clientToServer(thirdInfo.getThirdType()), thirdInfo, new ThirdBindObserver(context, callback));
        }
    }

    // 第三方解绑
    public static void unBindThirdByGame(final Context context, String uid, String token, String thirdType, final IThirdUnBindCallback callback) {
        if (ClickGuard.isFastClick("unBindThirdByGame")) return;
        if (!ConfigChecker.checkFunctionCall(context, "unBindThirdByGame", uid, token, thirdType)) return;
        // Unbinding needs a second check, checkUnbindSupported, on top of the precheck. If it
        // fails, the method returns without recording or calling back.
        if (!ConfigChecker.checkUnbindSupported(context)) return;
        // The unbind record holds the uid, the device's unique id and the client third-type
        // string.
        RecordProvider.getSdkRecordWriter().recordUnbindThird(uid, DeviceUtil.getUniqueId(context), thirdType);
        UserApi.loginByThirdType(context, ConvertUtil.clientToServer(thirdType), token, uid,
                new BaseObserver<LoginBean>(context) {
                    @Override
                    protected String setTag() {
                        // Every observer in this class tags its request with the calling context's
                        // toString(), so requests made from the same context carry the same tag.
                        return context.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger2.error("---GameObserver---unBindThirdByGame thirdUnbind errorMsg : " + errorMsg);
                        callback.onUnBindFail(code, errorMsg);
                    }

                    @Override
                    protected void onSuccess(LoginBean loginBean) {
                        Logger2.debug("---GameObserver---unBindThirdByGame thirdUnbind onSuccess : " + loginBean.getUid());
                        // A successful unbind returns a fresh login. It replaces the session login
                        // and the stored account, and its uid and token go to the game.
                        SdkSessionManager.getInstance().saveLoginBean(loginBean);
                        AccountDbManager.getInstance().updateLogin(loginBean);
                        callback.onUnBindSuccess(loginBean.getUid(), loginBean.getToken());
                    }
                });
    }

    // 游客删除/未绑定
    public static void deleteGuestToUnBind(Context context, String uid, String token, final ICommonCallBack<Object> callback) {
        if (ClickGuard.isFastClick("deleteGuestToUnBind")) return;
        if (!ConfigChecker.checkFunctionCall(context, "deleteGuestToUnBind", uid, token)) return;
        // Needs the same unbind-support check as unBindThirdByGame before anything is recorded or
        // sent.
        if (!ConfigChecker.checkUnbindSupported(context)) return;
        RecordProvider.getSdkRecordWriter().recordDeleteGuest(uid, DeviceUtil.getUniqueId(context));
        UserApi.getUserInfoEx(context, uid, token,
                new BaseObserver<Object>(context) {
                    @Override
                    protected String setTag() {
                        return context.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger2.error("---GameObserver---deleteGuestToUnBind deleteGuest onError : " + errorMsg);
                        callback.onFail(code, errorMsg);
                    }

                    @Override
                    protected void onSuccess(Object object) {
                        Logger2.debug("---GameObserver---deleteGuestToUnBind deleteGuest success : " + object.toString());
                        // After the server succeeds, the local state is cleared only when the
                        // session user's type is the string "0". The account is removed from the
                        // store and the login state is reset. Other user types keep their session.
                        // onSuccess is called in both cases.
                        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
                        if (String.valueOf(0).equals(userInfo.getType())) {
                            Logger2.debug("---GameObserver---deleteGuestToUnBind logout cause guest delete itself");
                            AccountDbManager.getInstance().deleteAccountByUid(userInfo.getUid());
                            SdkSessionManager.getInstance().clearLoginState();
                        }
                        callback.onSuccess(object);
                    }
                });
    }

    // 第三方查重
    public static void checkThirdUserByGame(final Context context, String thirdType, boolean pull, final ICheckThirdUserCallback callback) {
        if (ClickGuard.isFastClick("checkThirdUserByGame")) return;
        if (!ConfigChecker.checkFunctionCall(context, "checkThirdUserByGame", thirdType, pull)) return;
        // The call is recorded before the login check, so it is recorded even when there is no
        // UserInfo and the method returns without calling back.
        RecordProvider.getSdkRecordWriter().recordCallCheckThirdUserByGame();
        if (SdkSessionManager.getInstance().getUserInfo() == null) {
            Logger2.debug("---GamePlatform---checkThirdUserByGame must call after login");
            return;
        }
        final int type = ConvertUtil.clientToServer(thirdType);
        // Same cached-ThirdInfo rule as thirdLoginByGame. pull, a missing cache or a different
        // type opens the channel UI through NativeLoginHelper.
        if (pull || SdkSessionManager.getInstance().getThirdInfo() == null
                || !SdkSessionManager.getInstance().getThirdInfo().getThirdType().equals(thirdType)) {
            NativeLoginHelper.checkThirdUser(context, type, callback);
        } else {
            ThirdInfo thirdInfo = SdkSessionManager.getInstance().getThirdInfo();
            // The check uses the current session user's token, taken from UserInfo after the null
            // check above.
            UserApi.checkThirdUser(context, ConvertUtil.clientToServer(thirdInfo.getThirdType()), SdkSessionManager.getInstance().getUserInfo().getToken(), thirdInfo, new CheckThirdUserObserver(context, callback));
        }
    }

    public static void openPrivacyTipsByGame(final Context context, final IPrivacyCallback callback) {
        // The guard key and precheck name use "openPPTipsByGame", not the method name, so they are
        // not shared with any other key in this class.
        if (ClickGuard.isFastClick("openPPTipsByGame")) return;
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "openPPTipsByGame")) return;
        RecordProvider.getSdkRecordWriter().recordCallOpenPPTipsByGame();
        LoginAssistPlatform.checkLegalTerms(context, new FragmentLegalTerms.LegalTermsCallback() {
            @Override
            public void onAgreed() {
                // Only agreement is passed on. FragmentLegalTerms.LegalTermsCallback has no other
                // method here, so the game hears nothing unless the user agrees.
                callback.onAgree();
            }
        });
    }

    // 删除账号
    public static void deleteAccountByGame(final Context context, final IDelAccountCallback callback) {
        // Unlike most account calls here, deletion has no click guard and records no call.
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "deleteAccountByGame")) return;
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();

        if (userInfo == null) {
            Logger2.error("---GamePlatform---deleteAccountByGame must call after login");
            return;
        }
        // The delete request carries the user's uid, token and device unique id.
        // DeleteAccountObserver handles the result and the game callback.
        UserApi.deleteAccount(context, userInfo.getUid(), userInfo.getToken(), DeviceUtil.getUniqueId(context), new DeleteAccountObserver(context, callback));
    }

    /**
     * type and day go to the server unchanged as strings, and the precheck sees them as given.
     */
    public static void createShareCode(Context context, String type, String day, final IGenerateShareCodeCallback callback) {
        if (!ConfigChecker.checkFunctionCall(context, "createShareCode", type, day)) return;
        final UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            Logger2.error("---GamePlatform---generateShareCode must call after login");
            return;
        }
        UserApi.getShareCodeWithExpiry(context, userInfo.getUid(), userInfo.getToken(), type, day,
                new BaseObserver<ShareCode>(context) {
                    @Override
                    protected String setTag() {
                        return context.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        // A failure is recorded with an empty code and an empty image URL before
                        // the game hears about it.
                        RecordProvider.getSdkRecordWriter().recordCreateShareCode("", "");
                        callback.onFail(code, errorMsg);
                    }

                    @Override
                    protected void onSuccess(ShareCode result) {
                        // A null result is reported to the game as failure -1, "network error",
                        // and no record is written on this branch.
                        if (result != null) {
                            RecordProvider.getSdkRecordWriter().recordCreateShareCode(result.getShareCode(), result.getImageUrl());
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(-1, "network error");
                        }
                    }
                });
    }

    /**
     * Each outcome is recorded with the user's uid. Errors and null results write empty code and
     * URL fields before failing.
     */
    public static void getShareCode(Context context, final IGetShareCodeCallback callback) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "getShareCode")) return;
        final UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            Logger2.error("---GamePlatform---generateShareCode must call after login");
            return;
        }
        UserApi.getShareCode(context, userInfo.getUid(), userInfo.getToken(),
                new BaseObserver<ShareCode>(context) {
                    @Override
                    protected String setTag() {
                        return context.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        RecordProvider.getSdkRecordWriter().recordGetShareCode(userInfo.getUid(), "", "");
                        callback.onFail(code, errorMsg);
                    }

                    @Override
                    protected void onSuccess(ShareCode result) {
                        if (result != null) {
                            RecordProvider.getSdkRecordWriter().recordGetShareCode(userInfo.getUid(), result.getShareCode(), result.getImageUrl());
                            callback.onSuccess(result);
                        } else {
                            RecordProvider.getSdkRecordWriter().recordGetShareCode(userInfo.getUid(), "", "");
                            callback.onFail(-1, "network error");
                        }
                    }
                });
    }

    /**
     * The game gets no direct callback. ShareCodeLoginObserver handles the result, and the pending
     * inherit code is "share".
     */
    public static void loginByShareCode(Context context, String code) {
        if (!ConfigChecker.checkFunctionCall(context, "loginByShareCode", code)) return;
        RecordProvider.getSdkRecordWriter().recordLoginByShareCode();
        SdkSessionManager.getInstance().setPendingInheritCode("share");
        ShareCodeLoginObserver shareCodeLoginObserver = new ShareCodeLoginObserver(context);
        UserApi.shareCodeLogin(context, code, shareCodeLoginObserver);
    }

    public static void scanQRCode(final Context context, final IQrScanResultCallback callback) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "scanQRCode")) return;

        // The map holds only CAMERA with its localized rationale. The three texts are filled from
        // the initial, retry and denied prompt resources, in that order. A LinkedHashMap keeps the
        // order in which permissions are inserted.
        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();
        String[] permissionText = new String[3];
        Context localeContext = LanguageUtil.applyLocale(context, LanguageUtil.getAppLocale(context));
        permissionMap.put(Manifest.permission.CAMERA, ResourceIds.getString(localeContext, "global_lib_scan_camera"));
        permissionText[0] = ResourceIds.getString(localeContext, "global_lib_scan_permission");
        permissionText[1] = ResourceIds.getString(localeContext, "global_lib_scan_permission_retry");
        permissionText[2] = ResourceIds.getString(localeContext, "global_lib_scan_permission_denied");
        // The Context must be an Activity for this cast and for starting the scan screen
        // afterwards.
        PermissionManager.enqueueRequest((Activity) context, true, permissionText, permissionMap,
                new PermissionManager.PermissionResultListener() {
                    @Override
                    public void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied) {
                        // Only CAMERA is requested, so a non-empty granted list means the camera
                        // was granted. The callback is stored on the session and not put in the
                        // intent. The scan page then opens in ActivityPhone with the transparent
                        // flag.
                        if (granted.size() > 0) {
                            SdkSessionManager.getInstance().setQrScanCallback(callback);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("activity_phone_transparent_key", true);
                            Intent intent = ActivityPhone.getIntent(context, FragmentQrScan.class, bundle);
                            context.startActivity(intent);
                        } else {
                            // Denied or permanently denied both end here, as failure 501.
                            callback.onFail(501, "No camera permission");
                        }
                    }
                });

    }

    public static void invalidateShareCode(Context context, final IDisableShareCodeCallback callback) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "invalidateShareCode")) return;
        final UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            Logger2.error("---GamePlatform---generateShareCode must call after login");
            return;
        }
        // The share code is invalidated with a revokeToken request made with the user's uid and
        // token.
        UserApi.revokeToken(context, userInfo.getUid(), userInfo.getToken(),
                new BaseObserver<Object>(context) {
                    @Override
                    protected String setTag() {
                        return context.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        // The game callback runs before the result is recorded, both on failure
                        // and on success.
                        callback.onFail(code, errorMsg);
                        RecordProvider.getSdkRecordWriter().recordInvalidateShareCode("failed");
                    }

                    @Override
                    protected void onSuccess(Object object) {
                        callback.onSuccess();
                        RecordProvider.getSdkRecordWriter().recordInvalidateShareCode("success");
                    }
                });
    }

    /**
     * cdk is checked with the fourth argument false. The callback may be null, in which case each
     * outcome only logs a warning.
     */
    public static void activeNoUICheckUser(Context context, String cdk, ICommonCallBack<Integer> callback) {
        if (!ConfigChecker.checkFunctionCall(context, "activeNoUICheckUser", cdk)) return;
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            Logger2.error("---GamePlatform---activeNoUICheckUser must call after login");
            return;
        }
        UserApi.activateCodeKg(context, userInfo.getUid(), userInfo.getToken(), cdk, false,
                new BaseObserver<ActivateCodeKg>(context) {
                    @Override
                    protected void onError(int code, String errorMsg) {
                        // Code -1 gets its message replaced by the localized global_cdk_timeout
                        // string. Other codes keep the server's message.
                        if (code == -1) {
                            errorMsg = ResourceIds.getString(mContext, "global_cdk_timeout");
                        }
                        Logger2.debug("---GameObserver---activeNoUICheckUser onError code=" + code + " errorMsg=" + errorMsg);
                        if (callback != null) {
                            callback.onFail(code, errorMsg);
                        } else {
                            Logger2.warn("---GameObserver---activeNoUICheckUser onError no callback");
                        }
                    }

                    @Override
                    protected String setTag() {
                        return mContext.toString();
                    }

                    @Override
                    protected void onSuccess(ActivateCodeKg result) {
                        Logger2.debug("---GameObserver---activeNoUICheckUser onSuccess result=" + result.toString());
                        if (callback != null) {
                            // kg=1 且 openType=2 时按 2 回调
                            if (result.getKg() == 1 && result.getOpenType() == 2) {
                                callback.onSuccess(2);
                            } else {
                                callback.onSuccess(result.getKg());
                            }
                        } else {
                            Logger2.warn("---GameObserver---activeNoUICheckUser onSuccess no callback");
                        }
                    }
                });
    }

    public static void activeNoUIUserActivate(Activity activity, String cdk, IActivateCodeCallback callback) {
        if (!ConfigChecker.checkFunctionCall(activity, "activeNoUIUserActivate", cdk)) return;
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            Logger2.error("---GamePlatform---activeNoUIUserActivate must call after login");
            return;
        }
        // uid is captured before the request. Tracking therefore uses the user who made the call,
        // even if the session changes before the response.
        final String uid = userInfo.getUid();
        UserApi.activateCode(activity, uid, userInfo.getToken(), cdk, false,
                new BaseObserver<ActivateCodeResultBean>(activity) {
                    @Override
                    protected void onError(int code, String errorMsg) {
                        // A timeout (-1) gets the localized timeout message and is not tracked.
                        // Other errors are tracked as verify failures with the server's message
                        // before the callback runs.
                        if (code == -1) {
                            errorMsg = ResourceIds.getString(mContext, "global_cdk_timeout");
                        } else {
                            CdkRecorder.getInstance().trackVerifyFail(mContext, uid, cdk, errorMsg);
                        }
                        Logger2.debug("---GameObserver---activeNoUIUserActivate onError code=" + code + " errorMsg=" + errorMsg);
                        if (callback != null) {
                            callback.onFail(code, errorMsg);
                        } else {
                            Logger2.warn("---GameObserver---activeNoUIUserActivate onError no callback");
                        }
                    }

                    @Override
                    protected String setTag() {
                        return mContext.toString();
                    }

                    @Override
                    protected void onSuccess(ActivateCodeResultBean result) {
                        Logger2.debug("---GameObserver---activeNoUIUserActivate onSuccess data=" + result.toString());
                        // Success is tracked before finish() is called. The result data itself
                        // goes only to the debug log, not to the callback.
                        CdkRecorder.getInstance().trackVerifySuccess(mContext, uid, cdk);
                        if (callback != null) {
                            callback.finish();
                        } else {
                            Logger2.warn("---GameObserver---activeNoUIUserActivate onSuccess no callback");
                        }
                    }
                });
    }

}
