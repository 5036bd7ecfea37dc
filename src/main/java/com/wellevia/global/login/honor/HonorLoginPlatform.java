/*
 * Signs in with an Honor account and builds a ThirdLoginResult for the login callback. initThird
 * first checks the Honor service through GCJointOperation. When the service is current,
 * startSignIn opens the sign-in screen under request code 10013; otherwise sign-in waits for the
 * install listener. onActivityResult takes the open id and authorization code, requestAccessToken
 * exchanges the code over HTTP, and fetchUserInfo reads name, email and avatar from the id_token
 * JWT before reporting success. The single userInfo object collects fields across these steps, and
 * thirdLogin does nothing because startSignIn starts the flow.
 */
package com.wellevia.global.login.honor;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.auth0.android.jwt.JWT;
import com.hihonor.cloudservice.common.ApiException;
import com.hihonor.cloudservice.support.account.HonorIdSignInManager;
import com.hihonor.cloudservice.support.account.request.SignInOptionBuilder;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.support.account.service.HonorIDSignInService;
import com.hihonor.cloudservice.tasks.Task;
import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.hihonor.gamecenter.gcjointoperationsdk.bean.ApkDownloadInfoBean;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceCheckListener;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceInstallListener;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;
import com.wellevia.global.login.net.HttpManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 荣耀账号登录
 */

public class HonorLoginPlatform extends BaseLoginPlatform {

    /**
     * Read by checkConfig; appId serves both as the sign-in client id and as client_id in the
     * token request.
     */
    private String appId;
    /**
     * Used only as client_secret in the token request built by buildTokenRequest.
     */
    private String appSecret;
    private String redirectUri;

    /**
     * One object for the platform's lifetime, filled in stages: the id and account avatar in
     * onActivityResult, then name, email, token and possibly a newer avatar in fetchUserInfo. A
     * later login overwrites the same object.
     */
    private ThirdLoginResult userInfo = new ThirdLoginResult();
    private SignInAccountInfo accountInfo;
    private HonorIDSignInService signInService;

    @Override
    protected boolean checkConfig() {
        try {
            appId = ConfigResolver.getConfigString(mContext, "honor_app_id", false);
            // Any exception from the three reads marks the config invalid; values that are
            // returned are stored without an emptiness check.
            appSecret = ConfigResolver.getConfigValue(mContext, "honor_app_secret");
            redirectUri = ConfigResolver.getConfigValue(mContext, "honor_redirect_uri");
        } catch (Exception e) {
            Logger2.error("--HonorLoginPlatform--honor_app_id or honor_channel not exist");
            return false;
        }
        return true;
    }

    @Override
    protected void initThird() {
        GCJointOperation gcJointOperation = GCJointOperation.Companion.get();
        // Sign-in starts only after the Honor service check. If an update is needed, startSignIn
        // waits for the install listener; a failed check is reported as a login failure.
        gcJointOperation.updateHonorService((Activity) mContext, true, new OnHonorServiceCheckListener() {
            @Override
            public void onSuccess(boolean needUpdate, ApkDownloadInfoBean apkDownloadInfoBean) {
                if (needUpdate) {
                    // 需要更新荣耀服务，等待安装完成后再登录
                    registerApkInstallListener();
                    // apkDownloadInfoBean is dereferenced here, so the check must supply it
                    // whenever needUpdate is true.
                    Logger2.debug("--HonorLoginPlatform--honor service apk download apkDownloadInfoBean=" + apkDownloadInfoBean.toString());
                } else {
                    startSignIn();
                }
            }

            @Override
            public void onFail(String errMsg) {
                Logger2.error("--HonorLoginPlatform--" + errMsg);
                mThirdLoginCallback.onLoginFail(new RuntimeException(errMsg));
            }
        });
    }

    /**
     * 登出
     */
    @Override
    public void logout() {
        // signInService is set only in startSignIn, so there is nothing to sign out of when the
        // login ended at the Honor service check or install.
        if (signInService != null) {
            signInService
                    .signOut()
                    .addOnCompleteListener(task -> Logger2.debug("--HonorLoginPlatform-- honor sign out completed"));
        }
        // The SDK instance is released on every logout, even when no sign-in service was created.
        Log.e("--HonorLoginPlatform--", "signOut");
        GCJointOperation gcJointOperation = GCJointOperation.Companion.get();
        gcJointOperation.release();
    }

    @Override
    protected void thirdLogin() {
    }

    /**
     * 登录完成后处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.debug("--HonorLoginPlatform--onActivityResult requestCode = " + requestCode + " resultCode=" + resultCode);
        GCJointOperation gcJointOperation = GCJointOperation.Companion.get();
        // Every result, whatever its code, goes to dealInstallResult before the 10013 check, so
        // results from the service install flow also reach the SDK.
        gcJointOperation.dealInstallResult(requestCode, resultCode, data);
        if (requestCode == 10013) {
            Task<SignInAccountInfo> authAccountTask = HonorIdSignInManager.parseAuthResultFromIntent(resultCode, data);
            // Success is not reported here; fetchUserInfo reports it later, after the token
            // exchange. A failure here is reported at once.
            if (authAccountTask.isSuccessful()) {
                accountInfo = authAccountTask.getResult();
                if (accountInfo != null) {
                    // An empty avatar is stored as "" rather than null, and fetchUserInfo may
                    // replace it with the JWT picture claim.
                    String thirdAvatar = TextUtils.isEmpty(accountInfo.getAvatarUriString()) ? "" : accountInfo.getAvatarUriString();
                    userInfo.setThirdAvatar(thirdAvatar);
                    userInfo.setThirdId(accountInfo.getOpenId());
                    String authorizationCode = accountInfo.getAuthorizationCode();
                    requestAccessToken(authorizationCode);
                    Logger2.debug("--HonorLoginPlatform--honor User Info: mAccount=" + accountInfo.getOpenId());
                } else {
                    Logger2.error("--HonorLoginPlatform--handleSignInResult:error " + " Honor sign task is suc,but account is null");
                    mThirdLoginCallback.onLoginFail(new RuntimeException("Honor sign task is suc,but account is null"));
                }
            } else {
                // The exception goes to onLoginFail whether or not it is an ApiException; only an
                // ApiException has its status code logged.
                Exception exception = authAccountTask.getException();
                if (exception instanceof ApiException) {
                    ApiException apiException = (ApiException) exception;
                    Logger2.debug("--HonorLoginPlatform--errCode : " + apiException.getStatusCode() + " , errMsg = " + apiException.getMessage());
                }
                mThirdLoginCallback.onLoginFail(exception);
            }
        }
    }

    private void startSignIn() {
        // 初始化
        SignInOptions options = new SignInOptionBuilder(SignInOptions.DEFAULT_AUTH_REQUEST_PARAM)
                // 获取邮箱账号
                .setEmail()
                .setClientId(appId)
                .createParams();
        // 获取登录服务
        signInService = HonorIdSignInManager.getService(mContext, options);
        // 启动活动来处理意图
        ((Activity) mContext).startActivityForResult(signInService.getSignInIntent(), 10013);
    }


    private void fetchUserInfo(String accessToken) {
        // The parameter holds the raw JSON body of the token response, not a bare token; a parse
        // that yields null is reported as a failure.
        HonorAccessToken honorAccessToken = JsonUtil.jsonToObject(accessToken, HonorAccessToken.class);
        if (honorAccessToken == null) {
            mThirdLoginCallback.onLoginFail(new IllegalStateException("get accessToke success, but jsonToObject error"));
            return;
        }

        // Assumes the response includes id_token; a null or malformed token makes JWT throw, and
        // that is reported as a login failure.
        JWT t;
        try {
            t = new JWT(honorAccessToken.getIdToken());
        } catch (Exception e) {
            mThirdLoginCallback.onLoginFail(e);
            return;
        }
        String displayName = t.getClaim("display_name").asString();
        String email = t.getClaim("email").asString();
        String avatar = t.getClaim("picture").asString();
        // The picture claim replaces the account avatar only when it is non-empty: an account
        // avatar of "" with a picture URL in the JWT leaves that URL, while an empty claim keeps
        // the account avatar.
        if (!TextUtils.isEmpty(avatar)) {
            userInfo.setThirdAvatar(avatar);
        }
        Logger2.debug("--HonorLoginPlatform-- displayName : " + displayName + " , email : " + email + " , avatar : " + avatar);
        userInfo.setThirdName(displayName);
        userInfo.setThirdEmail(email);
        // The access_token is handed on as the token, whereas the Google platform passes an ID
        // token.
        userInfo.setThirdToken(honorAccessToken.getAccessToken());
        mThirdLoginCallback.onLoginSuccess(userInfo);
    }


    private void registerApkInstallListener() {
        OnHonorServiceInstallListener listener = new OnHonorServiceInstallListener() {
            @Override
            public void onSuccess() {
                Logger2.debug("--HonorLoginPlatform--ApkInstall: onSuccess");
                // Once the Honor service is installed, sign-in resumes; an error is reported as a
                // login failure and a cancel as a login cancel.
                startSignIn();
            }

            @Override
            public void onError() {
                Logger2.debug("--HonorLoginPlatform--ApkInstall: onError");
                mThirdLoginCallback.onLoginFail(new RuntimeException("Honor service install error"));
            }

            @Override
            public void onCancel() {
                Logger2.debug("--HonorLoginPlatform--ApkInstall: onCancel");
                mThirdLoginCallback.onLoginCancel();
            }
        };
        GCJointOperation gcJointOperation = GCJointOperation.Companion.get();
        // The listener is set on the shared GCJointOperation instance, and its onSuccess calls
        // startSignIn, so login resumes without another initThird.
        gcJointOperation.setApkInstallNotify(listener);
    }


    /**
     * 用授权码换取 access_token 和 id_token
     */
    private void requestAccessToken(final String authorizationCode) {
        // The blocking execute runs on an IO thread through subscribeOn, and observeOn delivers
        // onNext and onError on the main thread, so fetchUserInfo and the callbacks run there. An
        // exception thrown inside create, such as an IOException from execute, reaches onError and
        // becomes a login failure.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    Request request = buildTokenRequest(authorizationCode);
                    Response response = HttpManager.getInstance().newCall(request).execute();
                    // A non-2xx status fails with a fixed message, and the body is not read, so
                    // server error details are not passed on.
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            emitter.onError(new RuntimeException("response body is null"));
                            return;
                        }
                        // string() reads the whole body, and one value is emitted, so
                        // fetchUserInfo runs once per exchange.
                        emitter.onNext(responseBody.string());
                        emitter.onComplete();
                    } else {
                        emitter.onError(new RuntimeException("response.isSuccessful is false"));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        Logger2.debug("--HonorLoginPlatform-- onNext");
                        fetchUserInfo(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.error("--HonorLoginPlatform-- error msg : " + e.getMessage());
                        mThirdLoginCallback.onLoginFail(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private Request buildTokenRequest(String authorizationCode) {
        // Form fields follow the OAuth 2.0 authorization-code grant, using the code from
        // onActivityResult and the appId, appSecret and redirectUri loaded by checkConfig.
        FormBody formBody = new FormBody.Builder(StandardCharsets.UTF_8)
                .add("grant_type", "authorization_code")
                .add("code", authorizationCode)
                .add("client_id", appId)
                .add("client_secret", appSecret)
                .add("redirect_uri", redirectUri)
                .build();

        return new Request.Builder()
                .url("https://hnoauth-login.cloud.hihonor.com/oauth2/v3/token")
                .post(formBody)
                .build();
    }
}
