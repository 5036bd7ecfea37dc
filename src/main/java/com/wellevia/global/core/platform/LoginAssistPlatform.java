/*
 * Starts SDK login from locally stored accounts and builds the device-token list returned to the
 * game. loginBySdkView reads the saved accounts for the configured app id. With none stored, it
 * goes to guest or manual login. Otherwise it asks the server which stored tokens are still valid,
 * deletes expired ones from the account database, and then opens the token-login or manual login
 * screen or logs in directly with the first valid token. getDeviceTokens runs the same query and
 * check, but converts the surviving accounts into DeviceToken objects, or fetches tokens by device
 * id when the database is empty.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.bridge.commom.Constant;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.TokenList;
import com.wellevia.global.core.bean.TokenResults;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.LegalTermsObserver;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.wellevia.global.core.net.observer.base.ResponseObserver;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.FragmentLogin;
import com.wellevia.global.core.ui.FragmentLoginToken;
import com.wellevia.global.core.ui.FragmentTokenErrorUI;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.DeviceUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginAssistPlatform {

    private static void loginAsGuest(Context context) {
        // Guest login goes through the recaptcha guest check, and the context is cast to Activity,
        // so callers must pass an Activity. Any failure is recorded and falls back to the manual
        // login screen instead of reporting to the login callback.
        RecaptchaManager.verifyGuest((Activity) context, false, new ResponseObserver<LoginBean>(context) {
            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.error("---UIObserver---   guestLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                RecordProvider.getSdkRecordWriter().recordLoginFail("Guest", "user", code + ":" + errorMsg);
                startLoginActivity(context);
            }

            @Override
            protected String setTag() {
                return context.toString();
            }

            @Override
            protected void onSuccess(LoginBean t) {
                RecordProvider.getSdkRecordWriter().recordLoginSuccess("Guest", t.getUid(), "user");
                // A null fragment makes each step of the agreement chain start a new ActivityLogin
                // instead of switching fragments.
                LoginCallbackPlatform.handleAgeAgreement((Activity) mContext, null, t, Constant.GUEST);
            }
        });
    }

    private static void loginOrGuest(Context context) {
        // Guest login is tried only after the terms have been reviewed; otherwise the manual login
        // screen opens instead.
        if (SdkSessionManager.getInstance().isTermsReviewed()) {
            loginAsGuest(context);
        } else {
            startLoginActivity(context);
        }
    }

    public static void loginBySdkView(Context context) {
        String appId = GlobalConfigManager.getInstance().getAppId();
        // The query is asynchronous; onNext receives the full account list for this app id, and
        // only onNext or onError drives the next step, because onComplete does nothing.
        AccountDbManager.getInstance().queryAccounts(appId, new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<AccountInfo> accountInfos) {
                Logger2.debug("DB Info：" + accountInfos.toString());
                // An empty list goes to guest or manual login; any stored account triggers one
                // server-side validity check covering all stored tokens.
                if (accountInfos.isEmpty()) {
                    loginOrGuest(context);
                } else {
                    checkTokenList(context, accountInfos);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger2.error("loginBySdkViewInternal:" + e.getMessage());
                // A database error ends the flow with failure code 201 and "db_error", passing
                // through the pending inherit code; nothing happens if no login callback is
                // registered.
                if(SdkSessionManager.getInstance().getLoginCallback() != null){
                    SdkSessionManager.getInstance().getLoginCallback().onLoginFail(
                            201,
                            "db_error",
                            SdkSessionManager.getInstance().getPendingInheritCode()
                    );
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private static void startLoginActivity(Context context) {
        context.startActivity(ActivityLogin.getIntent(context, FragmentLogin.class, null));
    }

    private static void startTokenLoginActivity(Context context) {
        context.startActivity(ActivityLogin.getIntent(context, FragmentLoginToken.class, null));
    }

    /**
     * Sends the tokens of all stored accounts to the server in one request and picks the next
     * screen from the reply.
     */
    private static void checkTokenList(Context context, List<AccountInfo> accountInfos) {
        UserApi.getUserTokenList(context, ConvertUtil.toTokenListParam(accountInfos), new BaseObserver<TokenResults>(context) {

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.error("checkTokenList error code=" + code + " errorMsg=" + errorMsg);
                // On a request error no token is deleted: with auto-login enabled the token-login
                // screen opens, otherwise the first stored account is tried directly, and get(0)
                // holds because loginBySdkView calls this only with a non-empty list.
                if (SdkSessionManager.getInstance().isAutoLoginEnabled()) {
                    LoginAssistPlatform.startTokenLoginActivity(context);
                } else {
                    LoginAssistPlatform.tokenLogin(context, accountInfos.get(0).getToken(), accountInfos.get(0).getUid(), accountInfos.get(0).getType());
                }
            }

            @Override
            protected String setTag() {
                return context.toString();
            }

            @Override
            protected void onSuccess(TokenResults t) {
                // A missing or empty reply opens the token-login screen without deleting anything.
                if (t == null || t.getUserTokenList() == null || t.getUserTokenList().isEmpty()) {
                    startTokenLoginActivity(context);
                    Logger2.warn("should not happen checkTokenList data is empty");
                    return;
                }
                List<TokenResults.TokenStatus> loginTokens = t.getUserTokenList();
                List<TokenResults.TokenStatus> loginList = new ArrayList<>();
                // Expired tokens are deleted from the database as they are found; for example,
                // replies A expired, B valid, C valid delete A and leave [B, C], whose first entry
                // B is used for the direct login when auto-login is disabled.
                for (TokenResults.TokenStatus status : loginTokens) {
                    if (!status.isExpire()) {
                        loginList.add(status);
                    } else {
                        Logger2.debug("token expire delete it:" + status.getUserId());
                        AccountDbManager.getInstance().deleteAccountByUid(status.getUserId());
                    }
                }
                // If every token expired, those accounts have just been deleted, so the manual
                // login screen opens instead of the token-login screen.
                if (loginList.isEmpty()) {
                    startLoginActivity(context);
                } else {
                    if (SdkSessionManager.getInstance().isAutoLoginEnabled()) {
                        startTokenLoginActivity(context);
                    } else {
                        TokenResults.TokenStatus status = loginList.get(0);
                        LoginAssistPlatform.tokenLogin(context, status.getToken(), status.getUserId(), status.getLoginType());
                    }
                }
            }
        });
    }

    private static void showTokenError(Context context, int loginType) {
        // The login type travels to the token-error fragment under "login_type".
        Bundle bundle = new Bundle();
        bundle.putInt("login_type", loginType);
        context.startActivity(ActivityLogin.getIntent(context, FragmentTokenErrorUI.class, bundle));
    }

    /**
     * The callback gets onGetFail only when the database query fails; every other path ends in
     * onGetSuccess, possibly with an empty list.
     */
    public static void getDeviceTokens(Context context, IGlobalSdkAPICallback.IGetDeviceTokenCallback callback) {
        String appId = GlobalConfigManager.getInstance().getAppId();
        AccountDbManager.getInstance().queryAccounts(appId, new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<AccountInfo> accountInfos) {
                Logger2.debug("数据库数据：" + accountInfos.toString());
                handleDbInfo(accountInfos, callback, context);
            }

            @Override
            public void onError(Throwable e) {
                Logger2.debug("---LoginAssistPlatform---getDeviceTokens:" + e.getMessage());
                callback.onGetFail();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // 验证Token并自动登录逻辑
    private static void tokenLogin(Context context, String token, String userId, int loginType) {
        // Logs in with a stored token of the given login type, routes success into the agreement
        // chain, and tags the recorded success and failure with "token".
        UserApi.loginByType(context, token, userId, loginType, new ResponseObserver<LoginBean>(context) {
            @Override
            protected void onSuccess(LoginBean t) {
                LoginCallbackPlatform.handleAgeAgreement((Activity) mContext, null, t, loginType);
                RecordProvider.getSdkRecordWriter().recordLoginSuccess(ConvertUtil.getLoginTypeName(loginType), t.getUid(), "token");
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.error("---UIObserver---   auth tokenLogin fail: code:" + code + "  errorMsg" + errorMsg);
                // Server code 20001 opens the token-error screen for this login type; any other
                // failure opens the token-login screen.
                if (code == 20001) {
                    showTokenError(context, loginType);
                } else {
                    startTokenLoginActivity(context);
                }
                RecordProvider.getSdkRecordWriter().recordLoginFail(ConvertUtil.getLoginTypeName(loginType), "token", code + ":" + errorMsg);


            }

            @Override
            protected String setTag() {
                return mContext.toString();
            }
        }, false);
    }

    public static void checkLegalTerms(Context context, FragmentLegalTerms.LegalTermsCallback callback) {
        // The callback is stored in the session manager before the privacy-state request starts,
        // and the reply is handled by LegalTermsObserver.
        SdkSessionManager.getInstance().setLegalTermsCallback(callback);
        UserApi.getPrivacyState(context, new LegalTermsObserver(context));
    }

    private static void handleDbInfo(List<AccountInfo> accountInfos, IGlobalSdkAPICallback.IGetDeviceTokenCallback callback, Context context) {

        // deviceTokens starts empty and is the list handed to onGetSuccess on every error path, so
        // a failure appears to the caller as an empty result.
        List<DeviceToken> deviceTokens = new ArrayList<>();
        // With stored accounts, validity is checked against the server; with none, the server is
        // asked for the tokens tied to this device's unique id.
        if (accountInfos != null && accountInfos.size() > 0) {
            UserApi.getUserTokenList(context, ConvertUtil.toTokenListParam(accountInfos), new BaseObserver<TokenResults>(context) {
                @Override
                protected String setTag() {
                    return context.toString();
                }

                @Override
                protected void onError(int code, String errorMsg) {
                    Logger2.error("game checkTokenList error code=" + code + " errorMsg=" + errorMsg);
                    callback.onGetSuccess(deviceTokens);
                }

                @Override
                protected void onSuccess(TokenResults t) {
                    if (t == null || t.getUserTokenList() == null || t.getUserTokenList().isEmpty()) {
                        Logger2.warn("---GameObserver---game should not happen checkTokenList data is empty");
                        callback.onGetSuccess(deviceTokens);
                        return;
                    }
                    List<TokenResults.TokenStatus> loginTokens = t.getUserTokenList();
                    for (TokenResults.TokenStatus status : loginTokens) {
                        // Expired accounts are removed both from the database and from the
                        // in-memory list. The loop below then converts every account the server
                        // did not report as expired, including any that the reply left out.
                        if (status.isExpire()) {
                            Logger2.debug("---GameObserver---game token expire delete it:" + status.getUserId());
                            AccountDbManager.getInstance().deleteAccountByUid(status.getUserId());
                            removeAccountByUid(accountInfos, status.getUserId());
                        }
                    }
                    for (AccountInfo accountInfo : accountInfos) {
                        DeviceToken deviceToken = new DeviceToken();
                        deviceToken.setUid(accountInfo.getUid());
                        deviceToken.setToken(accountInfo.getToken());
                        deviceToken.setLastLoginTime(accountInfo.getLastLoginTime());
                        deviceToken.setLoginCount(accountInfo.getLoginCount());
                        deviceToken.setUsername(accountInfo.getName() == null ? "" : accountInfo.getName());
                        deviceToken.setAvatar(accountInfo.getAvatar() == null ? "" : accountInfo.getAvatar());
                        // Guest accounts map to type "ge" with an empty third type; all others map
                        // to "third" with the name from ConvertUtil.getThirdTypeName, and null
                        // names and avatars above become empty strings.
                        if (accountInfo.getType() == Constant.GUEST) {
                            deviceToken.setType("ge");
                            deviceToken.setThirdType("");
                        } else {
                            deviceToken.setType("third");
                            deviceToken.setThirdType(ConvertUtil.getThirdTypeName(accountInfo.getType()));
                        }
                        deviceTokens.add(deviceToken);
                    }
                    callback.onGetSuccess(deviceTokens);
                }
            });
        } else {
            UserApi.getTokenList(context, DeviceUtil.getUniqueId(context), new BaseObserver<TokenList>(context) {
                @Override
                protected String setTag() {
                    return context.toString();
                }

                @Override
                protected void onError(int code, String errorMsg) {
                    Logger2.error("---GameObserver---gameHandleDbInfo code = " + code + " errorMsg = " + errorMsg);
                    callback.onGetSuccess(deviceTokens);
                }

                @Override
                protected void onSuccess(TokenList t) {
                    if (t == null || t.getTokens() == null) {
                        callback.onGetSuccess(deviceTokens);
                    } else {
                        // Tokens fetched by device id are saved to the account database before
                        // conversion, so a later call finds them locally.
                        AccountDbManager.getInstance().saveTokens(t);
                        List<TokenList.Token> tokens = t.getTokens();
                        for (TokenList.Token token : tokens) {
                            DeviceToken deviceToken = token.toDeviceToken();
                            deviceTokens.add(deviceToken);
                        }
                        callback.onGetSuccess(deviceTokens);
                    }
                }
            });
        }
    }

    /**
     * Removes every entry with the given uid, not only the first, using the iterator so the list
     * can shrink during the walk; the caller's list is modified in place.
     */
    private static void removeAccountByUid(List<AccountInfo> accountInfos, String uid) {
        Iterator<AccountInfo> iterator = accountInfos.iterator();
        while (iterator.hasNext()) {
            AccountInfo accountInfo = iterator.next();
            if (accountInfo.getUid().equals(uid)) {
                iterator.remove();
            }
        }
    }

}
