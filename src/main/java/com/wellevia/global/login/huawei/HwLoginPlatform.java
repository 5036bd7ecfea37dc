/*
 * Signs a user in through the HMS account service and then trades the returned authorization code
 * for an access token over HTTP. checkConfig decrypts the client id, secret and redirect URI into
 * fields that the token request later reads. initThird builds the auth service that thirdLogin and
 * logout use. thirdLogin starts the sign-in activity, and onActivityResult copies the profile into
 * userInfo. The code exchange then runs on an IO thread, and the success callback fires on the
 * main thread once the token is parsed. checkConfig and initThird must have run before a login
 * starts, or the token form or the service call gets null values.
 */
package com.wellevia.global.login.huawei;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdAccountConfig;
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
 * <p>华为登录平台接入
 */
public class HwLoginPlatform extends BaseLoginPlatform {

    /**
     * Set only by initThird; thirdLogin and logout dereference it without a null check.
     */
    private AccountAuthService authService;

    private String clientId;

    private String clientSecret;

    private String redirectUri;

    /**
     * One instance kept for the platform's lifetime: onActivityResult fills the profile fields,
     * handleTokenResponse adds the token and passes this same object to the success callback, and
     * a later login overwrites it in place.
     */
    private ThirdLoginResult userInfo = new ThirdLoginResult();

    @Override
    protected boolean checkConfig() {
        // An exception from the config lookup or from any of the three decryptions is caught here
        // and turns into false.
        try {
            ThirdAccountConfig.HwConfig hwConfig =
                    LoginManager.getInstance().getThirdAccountConfig().getHwConfig();
            String appId = hwConfig.getAppId();
            String appSecret = hwConfig.getAppSecret();
            String redirectUri = hwConfig.getHwRedirectUrl();
            clientId = CryptoUtil.decryptWithGameKey(appId);
            clientSecret = CryptoUtil.decryptWithGameKey(appSecret);
            this.redirectUri = CryptoUtil.decryptWithGameKey(redirectUri);

            Logger2.debug("-HwLoginPlatform-hw clientId: " + clientId + " clientSecret:***" +
                    " redirectUri:" + this.redirectUri);

            // Returns true whenever all three decryptions finish without throwing, even if a
            // decrypted value is empty.
            return true;
        } catch (Exception e) {
            Logger2.error("-HwLoginPlatform-hw config error: " + e.toString());
        }

        return false;
    }

    @Override
    protected void initThird() {
        // Asking for an authorization code makes the sign-in result carry one, which
        // requestAccessToken later exchanges for a token.
        AccountAuthParams authParams =
                new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                        .setAuthorizationCode()
                        .createParams();

        authService = AccountAuthManager.getService(mContext, authParams);
    }

    @Override
    protected void thirdLogin() {
        // mContext must be an Activity here, or the cast throws ClassCastException.
        Activity activity = (Activity) mContext;
        Intent signInIntent = authService.getSignInIntent();
        // The request code 10012 is the one onActivityResult checks for.
        activity.startActivityForResult(signInIntent, 10012);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored without calling back.
        if (requestCode == 10012) {
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                AuthAccount authAccount = authAccountTask.getResult();

                userInfo.setThirdId(authAccount.getUnionId());

                userInfo.setThirdAvatar(authAccount.getAvatarUriString());
                userInfo.setThirdEmail(authAccount.getEmail());
                userInfo.setThirdName(authAccount.getDisplayName());

                String authorizationCode = authAccount.getAuthorizationCode();
                // Success is not reported yet; the callback fires only after the token exchange in
                // handleTokenResponse.
                requestAccessToken(authorizationCode);
            } else {
                mThirdLoginCallback.onLoginFail(authAccountTask.getException());
            }
        }
    }

    @Override
    public void logout() {
        // Sign-out runs asynchronously, and its completion is only logged, with no callback to the
        // caller.
        Task<Void> signOutTask = authService.signOut();
        signOutTask.addOnCompleteListener(task -> Logger2.debug("-HwLoginPlatform- hw sign out completed"));
    }

    private void requestAccessToken(String authorizationCode) {
        // execute() blocks, so subscribeOn(io) keeps it off the caller's thread, and
        // observeOn(mainThread) delivers onNext and onError on the main thread; an exception
        // thrown by execute() reaches onError.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            Request request = buildTokenRequest(authorizationCode);
            Response response = HttpManager.getInstance().newCall(request).execute();
            // A non-2xx status becomes an error, and a 2xx reply emits its body text exactly once
            // before completing.
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body == null) {
                    emitter.onError(new RuntimeException("response body is null"));
                    return;
                }
                String jsonResponse = body.string();
                emitter.onNext(jsonResponse);
                emitter.onComplete();
            } else {
                emitter.onError(new RuntimeException("response.isSuccessful is false"));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    // The Disposable is not kept, so the in-flight request cannot be cancelled
                    // from here.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String data) {
                        Logger2.debug("-HwLoginPlatform- onNext");
                        handleTokenResponse(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.error("-HwLoginPlatform- error msg : " + e.getMessage());
                        mThirdLoginCallback.onLoginFail(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds an authorization-code grant form posted as UTF-8, with the client id, secret and
     * redirect URI read from the fields checkConfig set.
     */
    private Request buildTokenRequest(String code) {
        FormBody formBody = new FormBody.Builder(StandardCharsets.UTF_8)
                .add("grant_type", "authorization_code")
                .add("code", code)
                .add("client_id", clientId)
                .add("client_secret", clientSecret)
                .add("redirect_uri", redirectUri)
                .build();

        return new Request.Builder()
                .url("https://oauth-login.cloud.huawei.com/oauth2/v3/token")
                .post(formBody)
                .build();
    }

    /**
     * A reply that Gson cannot map yields null, which ends the login as a failure, and a
     * successful parse adds the access token to userInfo before reporting success.
     */
    private void handleTokenResponse(String response) {
        HwAccessToken accessToken = JsonUtil.jsonToObject(response, HwAccessToken.class);
        if (accessToken == null) {
            mThirdLoginCallback.onLoginFail(
                    new IllegalStateException("get accessToke success, but jsonToObject error"));
            return;
        }
        userInfo.setThirdToken(accessToken.getAccessToken());
        mThirdLoginCallback.onLoginSuccess(userInfo);
    }
}
