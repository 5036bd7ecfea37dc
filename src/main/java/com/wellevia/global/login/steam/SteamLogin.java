/*
 * Runs a Steam sign-in inside the web view and reports how it ended through mThirdLoginCallback.
 * checkConfig decrypts the login URL and reads openid.return_to from its query. thirdLogin opens
 * the web view at that URL, passing the return address along as well. onActivityResult then reads
 * the final redirect to tell a cancel, a failure or a success apart. Both fields are filled only
 * by checkConfig, so it must succeed before thirdLogin runs.
 */
package com.wellevia.global.login.steam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.factory.BaseLoginPlatform;

/**
 * Steam login (OpenID 2.0) in the web view: the configured loginUrl is the Steam sign-in page,
 * whose openid.return_to is intercepted. The Steam id is the last segment of openid.claimed_id;
 * the whole answer goes to the server as thirdCode, which checks it with Steam.
 */
public class SteamLogin extends BaseLoginPlatform {
    /**
     * Tags the web-view start, so onActivityResult can ignore results that belong to other
     * requests on the same activity.
     */
    private static final int REQUEST_CODE = 10051;

    private String loginUrl;
    private String returnTo;

    @Override
    protected boolean checkConfig() {
        try {
            loginUrl = CryptoUtil.decryptWithGameKey(
                    LoginManager.getInstance().getThirdAccountConfig().getSteamConfig().getLoginUrl());
            // A login URL without an openid.return_to parameter leaves returnTo null. checkConfig
            // then returns false, because there would be no return address to hand to the web
            // view.
            returnTo = TextUtils.isEmpty(loginUrl) ? null : Uri.parse(loginUrl).getQueryParameter("openid.return_to");
            Logger2.debug("--SteamLogin-- loginUrl: " + loginUrl + " return_to: " + returnTo);
            return !TextUtils.isEmpty(loginUrl) && !TextUtils.isEmpty(returnTo);
        } catch (Exception e) {
            Logger2.error("--SteamLogin-- steam config error:" + e.toString());
            return false;
        }
    }

    @Override
    protected void initThird() {
    }

    @Override
    protected void thirdLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("loginLoadUrl", loginUrl);
        bundle.putString("re_intercept", returnTo);
        bundle.putString("headTitle", ResourceIds.getString(mContext, "global_lib_view_login_steam_text"));
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // A cancelled screen is reported before the intent data is looked at, so a null data on
        // cancel is fine.
        if (resultCode == Activity.RESULT_CANCELED) {
            mThirdLoginCallback.onLoginCancel();
            return;
        }
        String redirectUrl = data == null ? null : data.getStringExtra("redirectUrl");
        if (TextUtils.isEmpty(redirectUrl)) {
            mThirdLoginCallback.onLoginFail(new Exception("redirectUrl data is null or empty"));
            return;
        }
        Uri answer = Uri.parse(redirectUrl);
        // The OpenID mode "cancel" means the user turned the request down on the sign-in page, so
        // it is reported as a cancel rather than a failure.
        if ("cancel".equals(answer.getQueryParameter("openid.mode"))) {
            mThirdLoginCallback.onLoginCancel();
            return;
        }
        String claimedId = answer.getQueryParameter("openid.claimed_id");
        // The id is the last path segment of claimed_id: a claimed_id whose path ends in /id/42
        // yields "42". A missing claimed_id, or one with no path, fails below.
        String steamId = TextUtils.isEmpty(claimedId) ? null : Uri.parse(claimedId).getLastPathSegment();
        if (TextUtils.isEmpty(steamId)) {
            mThirdLoginCallback.onLoginFail(new Exception("steam claimed_id is null"));
            return;
        }
        // Only the id is known at this point, so every other field is an empty string.
        ThirdLoginResult result = ThirdLoginResult.create(steamId, "", "", "", "", "");
        // getEncodedQuery keeps the answer's percent-encoding as received, so the parameters reach
        // the server byte for byte.
        result.setThirdCode(answer.getEncodedQuery());
        mThirdLoginCallback.onLoginSuccess(result);
    }

    @Override
    public void logout() {
    }
}
