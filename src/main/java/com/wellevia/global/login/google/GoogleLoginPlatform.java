/*
 * Signs in with a Google account through the Play services sign-in client and reports the outcome
 * to the login callback inherited from BaseLoginPlatform. checkConfig decrypts and stores the web
 * client id. initThird builds the client once with that id so Google returns an email and an ID
 * token. thirdLogin opens the sign-in screen under request code 10001, and the result comes back
 * through onActivityResult to handleSignInResult, which maps it to success, cancel or failure.
 * initThird reads webClientId, so it must run after checkConfig, and thirdLogin and logout must
 * run after initThird because they use signInClient.
 */
package com.wellevia.global.login.google;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

/**
 * Google 账号登录
 */
public class GoogleLoginPlatform extends BaseLoginPlatform {

    /**
     * Decrypted web client id, null until checkConfig runs; requestIdToken receives it so the
     * account carries an ID token for that client.
     */
    String webClientId;

    /**
     * Built lazily in initThird and then reused; thirdLogin and logout dereference it without a
     * null check.
     */
    private GoogleSignInClient signInClient;


    @Override
    protected boolean checkConfig() {
        try {
            webClientId = CryptoUtil.decryptWithGameKey(LoginManager.getInstance().getThirdAccountConfig().getGoogleConfig().getWebClientId());
            Logger2.debug("GoogleLoginPlatform---google google_web_client_id: " + webClientId);
            // An empty decrypted id counts as missing config, and an exception while reading or
            // decrypting it is logged and also yields false.
            return !TextUtils.isEmpty(webClientId);
        } catch (Exception e) {
            Logger2.error("GoogleLoginPlatform---google config error:" + e.toString());
        }
        return false;
    }

    /**
     * 注销
     */
    @Override
    public void logout() {
        // The listener is tied to the Activity behind mContext, and the success message is logged
        // whatever the task result is.
        signInClient.signOut().addOnCompleteListener((Activity) mContext, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Logger2.debug("GoogleLoginPlatform---Google Logout Success.");
            }
        });
    }

    /**
     * 登录完成后处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the 10001 code started by thirdLogin is handled; results with any other code are
        // ignored.
        if (requestCode != 10001) {
            return;
        }
        handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
    }

    /**
     * 第三方登录处理
     */
    @Override
    protected void thirdLogin() {
        Intent signInIntent = signInClient.getSignInIntent();
        ((Activity) mContext).startActivityForResult(signInIntent, 10001);
    }

    /**
     * 初始化
     */
    @Override
    protected void initThird() {
        if (signInClient == null) {
            // 根据用户申请的信息配置请求
            // 通过GoogleSignInOptions.Builder构造要为用户请求的数据
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(webClientId)
                    .build();
            signInClient = GoogleSignIn.getClient(mContext, gso);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult(ApiException.class) rethrows a sign-in failure as ApiException, so
            // failures reach the catch blocks below rather than the null branch.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                // 获取用户信息
                String googleId = account.getId();
                String googleToken = account.getIdToken();
                String googleName = account.getDisplayName();
                String googleEmail = account.getEmail();
                // The photo URL is optional, so an account without one gets an empty avatar
                // string, never null.
                String googleAvatar = "";
                if (account.getPhotoUrl() != null) {
                    googleAvatar = account.getPhotoUrl().toString();
                }
                Logger2.debug("GoogleLoginPlatform---Google User Info: "
                        + "\ngoogleId: " + googleId
                        + "\ngoogleName: " + googleName
                        + "\ngoogleEmail: " + googleEmail
                        + "\ngoogleAvatar: " + googleAvatar);

                // The ID token, not an access token, is passed on as the token, and the last
                // argument is left empty.
                ThirdLoginResult thirdLoginResult = ThirdLoginResult.create(googleId, googleToken, googleName, googleEmail, googleAvatar, "");
                mThirdLoginCallback.onLoginSuccess(thirdLoginResult);
            } else {
                Logger2.error("GoogleLoginPlatform---handleSignInResult:error " + " GoogleSignInAccount is null");
                mThirdLoginCallback.onLoginFail(new RuntimeException("GoogleSignInAccount is null"));
            }
        } catch (ApiException apiException) {
            Logger2.logThrowable("GoogleLoginPlatform---", apiException);
            // 12501: 用户取消登录
            if (apiException.getStatusCode() == 12501) {
                mThirdLoginCallback.onLoginCancel();
            } else {
                mThirdLoginCallback.onLoginFail(apiException);
            }
        } catch (Exception e) {
            Logger2.logThrowable("GoogleLoginPlatform---", e);
            mThirdLoginCallback.onLoginFail(e);
        }
    }
}
