/*
 * Signs a user in through a web page instead of an SDK. checkConfig decrypts the login URL and
 * rejects an empty one. thirdLogin opens WebViewLoginActivity with that URL, two intercept URLs
 * and a title, under request code 10001. onActivityResult turns a cancel into a cancel callback,
 * and an OK result into a parse of the returned redirect URL's query into id, token and name.
 * initThird and logout do nothing, and every callback goes through a helper that skips a null
 * callback.
 */
package com.wellevia.global.login.infiplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdAccountConfig;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import java.util.HashMap;
import java.util.Map;

public class InfiPlayLoginPlatform extends BaseLoginPlatform {

    private String loginLoadUrl;

    @Override
    protected boolean checkConfig() {
        try {
            ThirdAccountConfig.InfiPlayConfig config =
                    LoginManager.getInstance().getThirdAccountConfig().getInfiplayConfig();
            String loginLoadUrl = config.getLoginUrl();
            this.loginLoadUrl = CryptoUtil.decryptWithGameKey(loginLoadUrl);
            Logger2.debug("---InfiPlayLoginPlatform---InfiPlay loginLoadUrl: " + this.loginLoadUrl);
            // An empty decrypted URL counts as a missing configuration.
            return !TextUtils.isEmpty(this.loginLoadUrl);
        } catch (Exception e) {
            Logger2.error("---InfiPlayLoginPlatform---infiplay config error:" + e.toString());
            return false;
        }
    }

    @Override
    protected void initThird() {
    }

    @Override
    protected void thirdLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("loginLoadUrl", loginLoadUrl);
        bundle.putString("re_intercept", "https://infiplay.com/oauth/callNative");
        bundle.putString("pws_intercept", "https://infiplay.com/");
        bundle.putString("headTitle",
                ResourceIds.getString(mContext,"global_lib_view_login_infi_play_text"));
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
        Activity activity = (Activity) mContext;
        // 10001 is the request code that onActivityResult checks for.
        activity.startActivityForResult(intent, 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the canceled and OK result codes are handled; any other result code gets no
        // callback.
        if (requestCode == 10001 && resultCode == Activity.RESULT_CANCELED) {
            notifyLoginCancel();
        }

        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            String redirectUrl = data.getStringExtra("redirectUrl");

            // A missing or empty redirect URL ends the login as a failure.
            if (TextUtils.isEmpty(redirectUrl)) {
                notifyLoginFail(new Exception("Intent date is null"));
                return;
            }

            handleRedirectUrl(redirectUrl);
        }
    }

    // Parses the query parameters (id, login, fauth) of the redirect URL
    private void handleRedirectUrl(String redirectUrl) {
        // Example: "…?id=7&login=bob&fauth=xy" gives id "7", login "bob" and fauth "xy"; items
        // without '=' or with an empty value are skipped, and a repeated key keeps its last value.
        Map<String, String> paramMap = new HashMap<>(16);

        // A URL without '?' leaves the map empty, and success is still reported, with a null id,
        // token and name.
        int index = redirectUrl.indexOf("?");
        if (index != -1) {
            String params = redirectUrl.substring(index + 1).trim();
            String[] split = params.split("&");

            for (String item : split) {
                if (item != null) {
                    // Splitting at the first '=' only keeps a value that itself holds '=' whole,
                    // so "fauth=ab=" stores "ab=".
                    String[] kv = item.trim().split("=", 2);
                    if (kv.length < 2 || TextUtils.isEmpty(kv[1])) {
                        continue;
                    }
                    paramMap.put(kv[0], kv[1]);
                }
            }
        }

        // 无法获取 thirdEmail，该字段不为null; thirdToken = fauth
        ThirdLoginResult result = ThirdLoginResult.create(paramMap.get("id"), paramMap.get("fauth"),
                paramMap.get("login"), "", "", "");
        // The result is reported as a success even when some of id, fauth or login were absent,
        // which leaves those fields null.
        notifyLoginSuccess(result);
    }

    private void notifyLoginSuccess(ThirdLoginResult result) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginSuccess(result);
        }
    }

    private void notifyLoginFail(Throwable throwable) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginFail(throwable);
        }
    }

    private void notifyLoginCancel() {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginCancel();
        }
    }

    @Override
    public void logout() {

    }
}
