/*
 * Runs the three OAuth 1.0a legs for a Twitter login. thirdLogin posts a signed request-token call
 * and, once it is answered, opens the web view at the authenticate page. onActivityResult checks
 * the callback redirect, then posts a signed access-token call whose answer becomes the login
 * result. checkConfig must run first, because it fills the app key, secret and callback that
 * thirdLogin and signedPost read. requestToken and requestTokenSecret carry over from the first
 * leg to the last, where they are checked against the callback and used in the second signature.
 * Both network answers arrive through TwitterObserver, which turns any request error into
 * onLoginFail.
 */
package com.wellevia.global.login.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdAccountConfig;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Twitter login over OAuth 1.0a: a request token signed with the app key and secret, the user's
 * authorisation in the web view, which comes back to the configured loginUrl (the app's callback),
 * then the exchange for the user's access token and token secret.
 */
public class TwitterLogin extends BaseLoginPlatform {
    /**
     * Tags the web-view start, so onActivityResult skips results meant for other requests.
     */
    private static final int REQUEST_CODE = 10031;
    private static final String REQUEST_TOKEN_URL = "https://api.twitter.com/oauth/request_token";
    private static final String AUTHENTICATE_URL = "https://api.twitter.com/oauth/authenticate";
    private static final String ACCESS_TOKEN_URL = "https://api.twitter.com/oauth/access_token";

    private String appKey;
    private String appSecret;
    private String callbackUrl;
    /**
     * Set in the first leg's onNext and read in onActivityResult; a new login overwrites both
     * fields.
     */
    private String requestToken;
    private String requestTokenSecret;

    @Override
    protected boolean checkConfig() {
        try {
            ThirdAccountConfig.TwitterConfig config = LoginManager.getInstance().getThirdAccountConfig().getTwitterConfig();
            appKey = CryptoUtil.decryptWithGameKey(config.getAppKey());
            appSecret = CryptoUtil.decryptWithGameKey(config.getAppSecret());
            callbackUrl = CryptoUtil.decryptWithGameKey(config.getLoginUrl());
            Logger2.debug("--TwitterLogin-- appKey: " + appKey + " callback: " + callbackUrl);
            // All three must be non-empty: the key and secret sign every request, and the callback
            // is sent as oauth_callback and is also the address handed to the web view.
            return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret) && !TextUtils.isEmpty(callbackUrl);
        } catch (Exception e) {
            Logger2.error("--TwitterLogin-- twitter config error:" + e.toString());
            return false;
        }
    }

    @Override
    protected void initThird() {
    }

    @Override
    protected void thirdLogin() {
        // A TreeMap keeps names sorted, which signedPost relies on for the signature base string.
        Map<String, String> params = new TreeMap<>();
        params.put("oauth_callback", callbackUrl);
        // No token exists yet, so signedPost builds the key as the app secret followed by an empty
        // token part.
        requestSecond(signedPost(REQUEST_TOKEN_URL, params, null, null), new TwitterObserver() {
            @Override
            public void onNext(String body) {
                Map<String, String> answer = parse(body);
                requestToken = answer.get("oauth_token");
                requestTokenSecret = answer.get("oauth_token_secret");
                // Only the token is checked here. A missing token secret later signs the exchange
                // as if the token secret were empty.
                if (TextUtils.isEmpty(requestToken)) {
                    mThirdLoginCallback.onLoginFail(new Exception("twitter request token is empty"));
                    return;
                }
                Bundle bundle = new Bundle();
                // The authenticate page is told about the pending request only through the request
                // token in its query.
                bundle.putString("loginLoadUrl", AUTHENTICATE_URL + "?oauth_token=" + requestToken);
                bundle.putString("re_intercept", callbackUrl);
                bundle.putString("headTitle", ResourceIds.getString(mContext, "global_lib_view_login_twitter_text"));
                Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
                ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            mThirdLoginCallback.onLoginCancel();
            return;
        }
        String redirectUrl = data == null ? null : data.getStringExtra("redirectUrl");
        if (TextUtils.isEmpty(redirectUrl)) {
            mThirdLoginCallback.onLoginFail(new Exception("redirectUrl data is null or empty"));
            return;
        }
        Uri callback = Uri.parse(redirectUrl);
        // Twitter answers "denied" when the user refuses the app.
        if (callback.getQueryParameter("denied") != null) {
            mThirdLoginCallback.onLoginCancel();
            return;
        }
        String verifier = callback.getQueryParameter("oauth_verifier");
        // The verifier must be present and the callback's oauth_token must equal the token from
        // the first leg, so a redirect that belongs to some other request fails here.
        if (TextUtils.isEmpty(verifier) || !TextUtils.equals(requestToken, callback.getQueryParameter("oauth_token"))) {
            mThirdLoginCallback.onLoginFail(new Exception("twitter oauth_token mismatch or no verifier"));
            return;
        }
        Map<String, String> params = new TreeMap<>();
        params.put("oauth_verifier", verifier);
        // This second signature is keyed with the request token's secret, and the verifier is
        // included in the signed parameters.
        requestSecond(signedPost(ACCESS_TOKEN_URL, params, requestToken, requestTokenSecret), new TwitterObserver() {
            @Override
            public void onNext(String body) {
                Map<String, String> answer = parse(body);
                // Only user_id and oauth_token are required; screen_name and oauth_token_secret
                // may come back null.
                if (TextUtils.isEmpty(answer.get("user_id")) || TextUtils.isEmpty(answer.get("oauth_token"))) {
                    mThirdLoginCallback.onLoginFail(new Exception("twitter access token is empty"));
                    return;
                }
                ThirdLoginResult result = ThirdLoginResult.create(answer.get("user_id"), answer.get("oauth_token"),
                        answer.get("screen_name"), "", "", "");
                // The token secret is set separately, since create takes only the token.
                result.setTwitterSecret(answer.get("oauth_token_secret"));
                mThirdLoginCallback.onLoginSuccess(result);
            }
        });
    }

    @Override
    public void logout() {
    }

    /**
     * A POST signed as OAuth 1.0a asks (HMAC-SHA1 over the method, URL and sorted parameters, with
     * the app secret and the token secret as key), the parameters sent in the Authorization header.
     */
    private Request signedPost(String url, Map<String, String> params, String token, String tokenSecret) {
        // Copying into a new TreeMap leaves the caller's map untouched and sorts all names, for
        // example oauth_callback, oauth_consumer_key, oauth_nonce, oauth_signature_method and so
        // on, for both the base string and the header.
        TreeMap<String, String> oauth = new TreeMap<>(params);
        oauth.put("oauth_consumer_key", appKey);
        // A fresh random UUID without its dashes gives a 32-character hex nonce for every call.
        oauth.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
        oauth.put("oauth_signature_method", "HMAC-SHA1");
        // OAuth timestamps are whole seconds, so the milliseconds are divided by 1000.
        oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        oauth.put("oauth_version", "1.0");
        if (token != null) {
            oauth.put("oauth_token", token);
        }
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> e : oauth.entrySet()) {
            // Each name and value is encoded separately, then the pairs are joined with "&"; the
            // first pair gets no leading separator.
            normalized.append(normalized.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        // The joined parameter string is encoded once more as a whole, so its own "=" and "&"
        // become %3D and %26 inside the base string.
        String base = "POST&" + encode(url) + "&" + encode(normalized.toString());
        // For the request-token leg the key is just the encoded app secret followed by "&", for
        // example "abc&"; the access leg appends the encoded token secret.
        String key = encode(appSecret) + "&" + (tokenSecret == null ? "" : encode(tokenSecret));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // The signature is added only after the base string is built, so it goes into the
            // header without being part of what it signs. NO_WRAP keeps a line break out of the
            // header value.
            oauth.put("oauth_signature", Base64.encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StringBuilder header = new StringBuilder();
        for (Map.Entry<String, String> e : oauth.entrySet()) {
            // Every entry, including oauth_callback or oauth_verifier, goes into the header as
            // name="value" pairs after the "OAuth " prefix, separated by ", ".
            header.append(header.length() == 0 ? "OAuth " : ", ").append(encode(e.getKey())).append("=\"").append(encode(e.getValue())).append('"');
        }
        // The form body is empty, because every parameter travels in the Authorization header.
        return new Request.Builder().url(url).header("Authorization", header.toString())
                .post(new FormBody.Builder().build()).build();
    }

    private static String encode(String value) {
        try {
            // URLEncoder produces form encoding; these replacements turn it into percent-encoding,
            // so "a b*~" becomes "a%20b%2A~". A literal "+" in the input is already %2B at this
            // point, so only spaces are affected by the "+" replacement.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Twitter answers its token requests as a url-encoded form. */
    private static Map<String, String> parse(String body) {
        // The "?" prefix lets Uri parse the body as a query string, and getQueryParameter decodes
        // each value. trim drops a trailing newline, and a repeated name keeps its first value.
        Uri form = Uri.parse("?" + body.trim());
        Map<String, String> result = new TreeMap<>();
        for (String name : form.getQueryParameterNames()) {
            result.put(name, form.getQueryParameter(name));
        }
        return result;
    }

    /**
     * Being an inner class, it can reach mThirdLoginCallback; each leg only supplies onNext.
     */
    private abstract class TwitterObserver implements Observer<String> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onError(Throwable e) {
            // Any error the request reports ends the login as a failure. No retry is made.
            Logger2.error("--TwitterLogin-- request error: " + e.getMessage());
            mThirdLoginCallback.onLoginFail(e);
        }

        @Override
        public void onComplete() {
        }
    }
}
