/*
 * Game-facing UI entry points for login, account binding, account switching and the user center.
 * login runs a chain of guards: fast-click, ConfigChecker, SDK config, a GDPR dialog in progress,
 * and a session flag that blocks repeats. It then records the login start and shows the SDK login
 * view, either directly or after legal terms depending on the privacy version. openUserCenter
 * checks the session and user, then uses privacy, legal and guest flags to choose which guest-code
 * and share-code queries to run before launching ActivityUserCenter with FragmentUserCenter.
 * switchAccount clears session records and login state, then reports a logout through the stored
 * logout callback.
 */
package com.wellevia.global.core.platform.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.utils.ClickGuard;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.ShareCodeExit;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.UserCenterObserver;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.platform.LoginAssistPlatform;
import com.wellevia.global.core.ui.ActivityUserCenter;
import com.wellevia.global.core.ui.FragmentAccountBind;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.FragmentUserCenter;
import com.wellevia.global.core.utils.ConfigChecker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UIPlatform {


    public static void login(Context context) {
        if (ClickGuard.isFastClick("loginBySdkView")) return;
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "loginBySdkView")) return;
        // A true result from checkSDKConfig stops the login here.
        if (ConfigChecker.checkSDKConfig(context)) return;
        // While a GDPR dialog is showing, no login UI is opened; the dialog manager is only told
        // that login was requested.
        if (SdkSessionManager.getInstance().getDialogManager().isGdprPopUping()) {
            Logger2.info("---UIPlatform---gdpr is popup return ");
            SdkSessionManager.getInstance().getDialogManager().setLoginMethodCall(true);
            return;
        }
        // Acts as a repeat guard: once the next line sets the flag, later login calls return here
        // until it is reset.
        if (SdkSessionManager.getInstance().isRealNameRequired()) return;
        SdkSessionManager.getInstance().setRealNameRequired(true);

        // login record 打点
        RecordProvider.getSdkRecordWriter().recordLoginBegin();
        RecordProvider.getSdkRecorder().trackLoginBegin();

        // When verification is required the login view opens directly, skipping the
        // privacy-version branch.
        if (SdkSessionManager.getInstance().isVerifyRequired()) {
            LoginAssistPlatform.loginBySdkView(context);
        } else {
            showLegalOrLogin(context);
        }

    }


    /**
     * 打开绑定页面,允许游戏唤起SDK提供游客账号绑定的UI界面，需要在已经登录状态调用，否则不生效
     */
    public static void showBindAccount(Context context) {
        // Needs a logged-in user; without one it only warns and opens nothing.
        if (SdkSessionManager.getInstance().getUserInfo() == null) {
            Logger2.warn("---UIPlatform---showBindByGlobalView must call after login");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_js_call", true);
        context.startActivity(ActivityUserCenter.getIntent(context, FragmentAccountBind.class, bundle));
    }

    private static void showLegalOrLogin(Context context) {
        // Privacy version 0 or 1 opens the login view directly; 2 shows legal terms first and logs
        // in only from onAgreed; any other value opens nothing.
        if (SdkSessionManager.getInstance().getPrivacyVersion() == 0
           || SdkSessionManager.getInstance().getPrivacyVersion() == 1) {
            LoginAssistPlatform.loginBySdkView(context);
        } else if (SdkSessionManager.getInstance().getPrivacyVersion() == 2){
            LoginAssistPlatform.checkLegalTerms(context, new FragmentLegalTerms.LegalTermsCallback() {
                @Override
                public void onAgreed() {
                    LoginAssistPlatform.loginBySdkView(context);
                }
            });
        }
    }

    /**
     * 打开切换账号页面,允许游戏唤起SDK提供切换账号UI界面，需要在已经登录状态调用
     */
    public static void switchAccount(Context context ) {
        if (!ConfigChecker.checkFunctionCallNoArgs(context, "uiSwitchAccount")) return;
        // Order: session records cleared, auto-login enabled, login state cleared, then any
        // registered logout callback is told the reason "ui_switch".
        RecordProvider.getSdkRecordWriter().clearSessionRecord();
        SdkSessionManager.getInstance().setAutoLoginEnabled(true);

        SdkSessionManager.getInstance().clearLoginState();

        if (SdkSessionManager.getInstance().getLogoutCallback() != null) {
            SdkSessionManager.getInstance().getLogoutCallback().onLogoutSuccess("ui_switch");
        }
    }

    // 用户中心
    public static void openUserCenter(Context context, IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        if (ClickGuard.isFastClick("openUserCenterBySdkView")) return;
        if (!ConfigChecker.checkFunctionCallNoArgs(context,
                "openUserCenterBySdkView")) return;
        // The attempt is recorded before the login check, so failed opens are recorded too.
        RecordProvider.getSdkRecordWriter().recordCallOpenUserCenterBySdkView();
        UserInfo loginUserInfo = SdkSessionManager.getInstance().getUserInfo();
        // 检查sdk是否初始化成功及登录信息
        if (!SdkSessionManager.getInstance().isKeepLoggedIn() || loginUserInfo == null) {
            // Either an unset session flag or no stored user fails the open; callback is used
            // without a null check.
            Logger2.info("---UIPlatform---is Init? " + SdkSessionManager.getInstance().isKeepLoggedIn());
            callback.onOpenFail();
            return;
        }
        enterUserCenter(context, loginUserInfo, callback);
    }

    /**
     * 打开用户中心前，获取必要参数
     */
    private static void enterUserCenter(Context context, UserInfo userInfo,
                                        IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {

        // isCheckRSC needs privacy agreed and a login type other than 18; the type is parsed as an
        // int, so a non-numeric type throws here.
        boolean isCheckRSC = SdkSessionManager.getInstance().isPrivacyAgreed() &&
                Integer.parseInt(userInfo.getType()) != 18;
        boolean isUnbindSupport = SdkSessionManager.getInstance().isLegalAccepted();
        // Guest means type "0", compared as a string, so this step does no parsing.
        boolean isGuest = String.valueOf(0).equals(userInfo.getType());
        Logger2.info("---UIPlatform---beforeEnterUserCenter " + " isCheckRSC=" + isCheckRSC
                + " isUnbindSupport=" + isUnbindSupport + " isGuest=" + isGuest);
        // 获取是否存在游客code与是否存在分享code
        if (isCheckRSC && isUnbindSupport && !isGuest) {
            // With both flags true and a non-guest user, the guest-code and share-code requests
            // run together on the io scheduler, and results arrive on the main thread.
            // mergeDelayError holds back one request's error until the other finishes, and
            // UserCenterObserver handles the merged stream and the callback.
            Observable<StandardBaseResult<GuestCodeExist>> existGuestNetFlow =
                    UserApi.getGuestCodeExist(context, userInfo.getUid(), userInfo.getToken());
            Observable<StandardBaseResult<ShareCodeExit>> existShareNetFlow =
                    UserApi.getShareCodeExist(context, userInfo.getUid(), userInfo.getToken());
            //同时请求游客码和分享码
            Observable.mergeDelayError(
                    existGuestNetFlow.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                    existShareNetFlow.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            ).subscribe(new UserCenterObserver(context, callback));
        } else {
            // Example: a guest (type "0") with legal accepted and privacy agreed lands here, gets
            // isExistGuestCode=true with no request, and then, since 0 is not 18, runs the
            // share-code query below.
            Bundle bundle = new Bundle();
            //游客登录时视为已存在游客码
            if (isUnbindSupport) {
                // A non-guest with unbind support but no RSC check runs only the guest-code
                // request, then returns so the share-code branch is skipped.
                if (!isGuest) {
                    // 获取是否存在游客code
                    UserApi.getGuestCodeExist(context, userInfo.getUid(), userInfo.getToken()
                            , new BaseObserver<GuestCodeExist>(context) {
                        @Override
                        protected void onError(int errorCode, String errorMsg) {
                            // On error the user center still opens, without the bundle, and
                            // success is reported.
                            Intent intent = ActivityUserCenter.getIntent(context,
                                    FragmentUserCenter.class);
                            context.startActivity(intent);
                            callback.onOpenSuccess();
                        }

                        @Override
                        protected String setTag() {
                            return context.toString();
                        }

                        @Override
                        protected void onSuccess(GuestCodeExist guestCodeExist) {
                            Intent intent;
                            // A null body opens the center without the bundle; otherwise
                            // isExistGuestCode is true only when exist equals 1.
                            if (guestCodeExist != null) {
                                bundle.putBoolean("isExistGuestCode",
                                        guestCodeExist.getExist() == 1);
                                intent = ActivityUserCenter.getIntent(context,
                                        FragmentUserCenter.class, bundle);
                            } else {
                                intent = ActivityUserCenter.getIntent(context,
                                        FragmentUserCenter.class);
                            }
                            context.startActivity(intent);
                            callback.onOpenSuccess();
                        }

                    });
                    return;
                } else {
                    Logger2.info("---UIPlatform---guest login type and isUnbindSupport");
                    bundle.putBoolean("isExistGuestCode", true);
                }
            }
            // The bundle may already hold isExistGuestCode from the guest branch, and every intent
            // below carries it.
            if (isCheckRSC) {
                // 获取是否有可用的分享码
                UserApi.requestShareCodeExist(context,
                        userInfo.getUid(),
                        userInfo.getToken(),
                        new BaseObserver<ShareCodeExit>(context) {

                            @Override
                            protected void onError(int errorCode, String errorMsg) {
                                // On error the user center still opens, with whatever the bundle
                                // already holds, and success is reported.
                                Intent intent = ActivityUserCenter.getIntent(context,
                                        FragmentUserCenter.class, bundle);
                                context.startActivity(intent);
                                callback.onOpenSuccess();
                            }

                            @Override
                            protected String setTag() {
                                return context.toString();
                            }


                            @Override
                            protected void onSuccess(ShareCodeExit shareCodeExit) {
                                // The share-code key is added only for a non-null result, true
                                // only when exist equals 1.
                                if (shareCodeExit != null) {
                                    bundle.putBoolean("isExitShareCode",
                                            shareCodeExit.getExist() == 1);
                                }
                                Intent intent = ActivityUserCenter.getIntent(context,
                                        FragmentUserCenter.class, bundle);
                                context.startActivity(intent);
                                callback.onOpenSuccess();
                            }
                        });

            } else {
                // Neither query applies, so the center opens with the bundle as built, which may
                // be empty.
                Intent intent = ActivityUserCenter.getIntent(context,
                        FragmentUserCenter.class, bundle);
                context.startActivity(intent);
                callback.onOpenSuccess();
            }
        }
    }

}
