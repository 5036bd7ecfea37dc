/*
 * Runs Sign in with Apple through the in-app web login screen. checkConfig decrypts the client id,
 * authorize url and callback url from the shared account config. thirdLogin builds the authorize
 * url with a fresh random state and opens the web login activity, and onActivityResult reads back
 * the redirect. The answer is accepted only if its state equals the one sent; then the ID token's
 * subject and email claim, plus the code and token, become the ThirdLoginResult.
 */
package com.wellevia.global.login.apple;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.auth0.android.jwt.JWT;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdAccountConfig;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import java.util.UUID;

/**
 * Sign in with Apple in the web view: the configured loginUrl (Apple's authorize page) with the
 * client id, answered to appleLoginCallbackUrl with the code and the ID token in the fragment.
 * The ID token goes to the server as appleIdentityToken; its subject is the Apple user id.
 */
public class AppleLoginPlatform extends BaseLoginPlatform {
    /**
     * onActivityResult matches this code, so results of other activities are ignored.
     */
    private static final int REQUEST_CODE = 10041;

    private String clientId;
    private String loginUrl;
    private String callbackUrl;
    /**
     * One-time value for the current attempt. It is cleared as soon as an answer is read, so a
     * second answer for the same attempt fails the state check.
     */
    private String oauthState;

    @Override
    protected boolean checkConfig() {
        try {
            ThirdAccountConfig.AppleConfig config = LoginManager.getInstance().getThirdAccountConfig().getAppleConfig();
            // The config values are stored encrypted and decrypted with the game key. Any
            // exception, including a missing config, counts as an invalid config.
            clientId = CryptoUtil.decryptWithGameKey(config.getClientId());
            loginUrl = CryptoUtil.decryptWithGameKey(config.getLoginUrl());
            callbackUrl = CryptoUtil.decryptWithGameKey(config.getAppleLoginCallbackUrl());
            Logger2.debug("--AppleLoginPlatform-- clientId: " + clientId + " loginUrl: " + loginUrl + " callback: " + callbackUrl);
            return !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(loginUrl) && !TextUtils.isEmpty(callbackUrl);
        } catch (Exception e) {
            Logger2.error("--AppleLoginPlatform-- apple config error:" + e.toString());
            return false;
        }
    }

    @Override
    protected void initThird() {
    }

    @Override
    protected void thirdLogin() {
        // A new state for every attempt, compared against the answer in onActivityResult.
        oauthState = UUID.randomUUID().toString();
        // Example: redirect_uri is percent-encoded and response_type becomes code%20id_token,
        // while the client id is appended as is.
        String loadUrl = loginUrl + "?client_id=" + clientId + "&redirect_uri=" + Uri.encode(callbackUrl)
                + "&response_type=" + Uri.encode("code id_token") + "&response_mode=fragment&state=" + oauthState;
        Bundle bundle = new Bundle();
        bundle.putString("loginLoadUrl", loadUrl);
        // re_intercept carries the callback url; the redirect to it is read back from the
        // redirectUrl extra below.
        bundle.putString("re_intercept", callbackUrl);
        bundle.putString("headTitle", ResourceIds.getString(mContext, "global_lib_view_login_apple_text"));
        // mContext must be an Activity, otherwise the cast below throws ClassCastException.
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Cancel is reported before the data is read, so oauthState stays set until the next
        // attempt overwrites it.
        if (resultCode == Activity.RESULT_CANCELED) {
            mThirdLoginCallback.onLoginCancel();
            return;
        }
        String redirectUrl = data == null ? null : data.getStringExtra("redirectUrl");
        if (TextUtils.isEmpty(redirectUrl)) {
            mThirdLoginCallback.onLoginFail(new Exception("redirectUrl data is null or empty"));
            return;
        }
        // The answer stands in the fragment (response_mode=fragment); read it as a query.
        Uri answer = Uri.parse("?" + (redirectUrl.contains("#")
                ? redirectUrl.substring(redirectUrl.indexOf('#') + 1) : Uri.parse(redirectUrl).getEncodedQuery()));
        String expectedState = oauthState;
        oauthState = null;
        // The user_cancelled_authorize error is treated as a user cancel, after the state has
        // already been consumed.
        if ("user_cancelled_authorize".equals(answer.getQueryParameter("error"))) {
            mThirdLoginCallback.onLoginCancel();
            return;
        }
        String code = answer.getQueryParameter("code");
        String idToken = answer.getQueryParameter("id_token");
        // A missing or different state fails the login before the code or token is looked at.
        if (TextUtils.isEmpty(expectedState) || !expectedState.equals(answer.getQueryParameter("state"))) {
            mThirdLoginCallback.onLoginFail(new Exception("apple state mismatch"));
        } else if (TextUtils.isEmpty(code) || TextUtils.isEmpty(idToken)) {
            mThirdLoginCallback.onLoginFail(new Exception("apple code or id_token is null"));
        } else {
            try {
                // The token's payload is decoded to take the subject as the user id and the email
                // claim, which gives null when absent.
                JWT jwt = new JWT(idToken);
                mThirdLoginCallback.onLoginSuccess(ThirdLoginResult.create(jwt.getSubject(), code, "",
                        jwt.getClaim("email").asString(), "", "", idToken));
            } catch (Exception e) {
                mThirdLoginCallback.onLoginFail(e);
            }
        }
    }

    @Override
    public void logout() {
    }
}
