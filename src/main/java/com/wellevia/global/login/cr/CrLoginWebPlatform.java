/*
 * Runs an authorization-code login for cr through WebViewLoginActivity and FragmentWebViewLogin.
 * checkConfig decrypts the client id, redirect URI and login URL from LoginManager's account
 * config and passes only when all three are non-empty; thirdLogin uses those fields, so
 * checkConfig must succeed first. thirdLogin builds the authorize URL with a fresh random state
 * and starts the web activity for a result. onActivityResult parses the returned redirect URL,
 * checks the state and reports success with the code, a failure or a cancel to the registered
 * callback.
 */
package com.wellevia.global.login.cr;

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
import java.util.UUID;

/**
 * cr web 登录平台
 *
 */
public class CrLoginWebPlatform extends BaseLoginPlatform {


    private String clientId;
    private String redirectUrl;
    private String loadBaseUrl;
    /**
     * Set for each login attempt in thirdLogin and cleared when a result arrives, so a repeated
     * result for the same attempt fails the state check.
     */
    private String oauthState;

    private Map<String, String> parseOAuthResult(String callbackUrl) {
        Map<String, String> result = new HashMap<>(16);
        // 参数格式全按如下设置
        if (callbackUrl.indexOf(redirectUrl) != -1) {
            callbackUrl = callbackUrl.substring(redirectUrl.length() + 1);
            String[] pairs = callbackUrl.trim().split("&");
            for (String pair : pairs) {
                if (pair != null) {
                    String[] params = pair.trim().split("=", 2);
                    if (params.length >= 2 && !TextUtils.isEmpty(params[1])) {
                        result.put(params[0], params[1]);
                    }
                }
            }
        }
        Logger2.debug("-AuthCrLoginWebPlatform" + "getOAuthResult = " + result.toString());
        return result;
    }

    @Override
    protected void initThird() {
        // 空实现
    }

    /**
     * 配置属性齐全才可调用三方登录接口
     *
     * @return boolean
     */
    @Override
    protected boolean checkConfig() {
        boolean result = false;
        try {
            ThirdAccountConfig thirdAccountConfig = LoginManager.getInstance().getThirdAccountConfig();
            // 读取配置并解密
            ThirdAccountConfig.CrunchyrollConfig crConfig = thirdAccountConfig.getCrConfig();
            String appId = crConfig.getClientId();
            String appSecret = crConfig.getRedirectUri();
            String wbUrl = crConfig.getLoginUrl();
            // Each value is decrypted with the game key; any exception, including a missing config
            // object, leaves the result false.
            clientId = CryptoUtil.decryptWithGameKey(appId);
            redirectUrl = CryptoUtil.decryptWithGameKey(appSecret);
            loadBaseUrl = CryptoUtil.decryptWithGameKey(wbUrl);
            Logger2.debug("-AuthCrLoginWebPlatform" + "cr mailClientId:" + clientId + " mailRedirectURL:" + redirectUrl + " loadBaseUrl=" + loadBaseUrl);
            result = (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(redirectUrl) && !TextUtils.isEmpty(loadBaseUrl));
        } catch (Exception e) {
            Logger2.error("-AuthCrLoginWebPlatform" + "cr config error:" + e.toString());
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10021 is the request code thirdLogin starts with; results for any other code are
        // ignored.
        if (requestCode == 10021) {
            if (resultCode == Activity.RESULT_CANCELED) {
                notifyLoginCancel();
            } else if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String callBack = data.getStringExtra("redirectUrl");
                    if (!TextUtils.isEmpty(callBack)) {
                        // 解析 url 关键字
                        Map<String, String> result = parseOAuthResult(callBack);
                        String authCode = result.get("code");
                        String returnedState = result.get("state");
                        String expectedState = oauthState;
                        // The stored state is cleared before the comparison so it can be used
                        // once; a missing expected state or any mismatch fails before the code is
                        // looked at.
                        oauthState = null;
                        if (TextUtils.isEmpty(expectedState) || !expectedState.equals(returnedState)) {
                            notifyLoginFail(new Exception("cr state mismatch"));
                        } else if (!TextUtils.isEmpty(authCode)) {
                            notifyLoginSuccess(ThirdLoginResult.createWithCode(authCode)); // 使用创建方法设置授权码
                        } else {
                            notifyLoginFail(new Exception("cr code is null"));
                        }
                    } else {
                        notifyLoginFail(new Exception("redirectUrl data is null or empty"));
                    }
                } else {
                    notifyLoginFail(new Exception("Intent data is null"));
                }
            }
        }
    }

    /**
     * 第三方登录
     */
    @Override
    protected void thirdLogin() {
        // A new UUID for each call, so starting a second login replaces the first attempt's state
        // and only the latest result can pass.
        String state = UUID.randomUUID().toString();
        oauthState = state;
        String loadUrl = loadBaseUrl + "?client_id=" + clientId + "&redirect_uri=" + redirectUrl + "&state=" + state + "&response_type=code" + "&utm_source=crgames&utm_campaign=opmw";
        Bundle bundle = new Bundle();
        bundle.putString("loginLoadUrl", loadUrl);
        // The redirect URI is both the redirect_uri sent to the login page and the prefix the
        // fragment intercepts, so the callback to that address comes back as the activity result.
        bundle.putString("re_intercept", redirectUrl);
        bundle.putString("headTitle", ResourceIds.getString(mContext, "global_lib_view_login_cr_text"));
        // mContext must be an Activity, because the result has to come back through its
        // onActivityResult with request code 10021.
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, 10021);
    }

    @Override
    public void logout() {
        // 空实现
    }

    /**
     * Each notify helper does nothing when no callback is registered.
     */
    private void notifyLoginSuccess(ThirdLoginResult thirdLoginResult) {
        if (null != mThirdLoginCallback) {
            mThirdLoginCallback.onLoginSuccess(thirdLoginResult);
        }
    }

    private void notifyLoginFail(Throwable t) {
        if (null != mThirdLoginCallback) {
            mThirdLoginCallback.onLoginFail(t);
        }
    }

    private void notifyLoginCancel() {
        if (null != mThirdLoginCallback) {
            mThirdLoginCallback.onLoginCancel();
        }
    }

}
