/*
 * Signs a user in through Mail.ru OAuth inside an in-app web view and turns the result into a
 * ThirdLoginResult. checkConfig decrypts the client id and secret into fields, and thirdLogin
 * builds the authorize URL from the id and starts the web view activity for a result.
 * onActivityResult takes the intercepted redirect URL, and fetchUserInfo parses its fragment,
 * signs a users.getInfo request with the secret and reports the first user returned. checkConfig
 * must run before thirdLogin and the request builders, since both read those fields. Each outcome
 * reaches the caller through the notify helpers, which do nothing when no callback is set.
 */
package com.wellevia.global.login.mail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.net.transform.LoadingTransformer;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdAccountConfig;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.factory.BaseLoginPlatform;
import com.wellevia.global.login.net.HttpManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class MailRuLoginPlatform extends BaseLoginPlatform {
    /**
     * Request code checked in onActivityResult, so only results from the login web view are
     * handled here.
     */
    private static final int WEBVIEW_LOGIN_INTENT_CODE = 10001;

    /**
     * Decrypted app id, sent as client_id in the authorize URL and as app_id in the API call and
     * its signature.
     */
    private String clientId;
    /**
     * Decrypted app secret, used only as the trailing part of the signature source and never
     * placed in a URL.
     */
    private String clientSecret;

    /**
     * Returns true only when both decrypted values are non-empty; any exception while reading or
     * decrypting the config is logged and turns into false.
     */
    @Override
    protected boolean checkConfig() {
        try {
            ThirdAccountConfig.MailruConfig mailruConfig = LoginManager.getInstance().getThirdAccountConfig().getMailruConfig();
            String mailClientId = mailruConfig.getClientId();
            String mailKey = mailruConfig.getAppSecret();

            clientId = CryptoUtil.decryptWithGameKey(mailClientId);
            clientSecret = CryptoUtil.decryptWithGameKey(mailKey);

            Logger2.info("-MailRuLoginPlatformmailRu mailClientId:" + clientId + " mailKey:"
                    + (TextUtils.isEmpty(clientSecret) ? "" : "******"));

            return !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret);

        } catch (Exception e) {
            Logger2.error("-MailRuLoginPlatformmailRu config error:" + e.toString());
            return false;
        }
    }

    @Override
    protected void initThird() {

    }

    @Override
    public void logout() {

    }

    @Override
    protected void thirdLogin() {
        // response_type=token makes the service return the access token in the redirect URL
        // fragment, which parseOAuthResult reads later.
        String url = "https://connect.mail.ru/oauth/authorize?client_id=" + clientId
                + "&response_type=token"
                + "&redirect_uri=https://connect.mail.ru/oauth/success.html";

        Bundle args = new Bundle();
        args.putString("loginLoadUrl", url);
        args.putString("headTitle", ResourceIds.getString(mContext,"global_lib_view_login_mail_ru_text"));
        //拦截的关键字
        args.putString("re_intercept", "https://connect.mail.ru/oauth/success.html");
        // The password-reminder page URL goes under its own key, separate from the redirect
        // intercept.
        args.putString("pws_intercept", "http://e.mail.ru/cgi-bin/passremind");

        // The cast requires mContext to be an Activity; the result comes back tagged with
        // WEBVIEW_LOGIN_INTENT_CODE.
        Intent data = WebViewLoginActivity.getIntent(mContext,
                FragmentWebViewLogin.class, args);

        ((Activity)mContext).startActivityForResult(data, WEBVIEW_LOGIN_INTENT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancel and success are checked separately; any other result code or request code
        // produces no callback at all.
        if (requestCode == WEBVIEW_LOGIN_INTENT_CODE && resultCode == Activity.RESULT_CANCELED) {
            notifyCancel();
        }

        if (requestCode == WEBVIEW_LOGIN_INTENT_CODE && resultCode == Activity.RESULT_OK) {
            // redirectUrl should carry the full redirect URL including its '#' fragment; an empty
            // or missing value is reported as a failure.
            String re_intercept = data.getStringExtra("redirectUrl");
            if (TextUtils.isEmpty(re_intercept)) {
                notifyFailure(new Exception("Intent date is null"));
            } else {
                fetchUserInfo(re_intercept);
            }
        }
    }

    /**
     * The HTTP call runs inside Observable.create, so it executes on subscribe, and
     * LoadingTransformer adds a loading indicator. An empty body, or an empty or null user list,
     * is emitted as an IOException, and an exception thrown by execute is routed by RxJava to
     * onError; both end in notifyFailure.
     */
    private void fetchUserInfo(final String url) {
        Map<String, String> params = parseOAuthResult(url);

        final Request userInfoRequest = buildUserInfoRequest(params);
        final Call call = HttpManager.getInstance().newCall(userInfoRequest);
        final Observable<MailRuUser> observable = Observable.create((ObservableOnSubscribe<MailRuUser>) emitter -> {
            final okhttp3.Response response = call.execute();
            final ResponseBody responseBody = response.body();
            if (responseBody != null) {
                final String json = responseBody.string();
                // MailUserListType carries the List<MailRuUser> generic type so the JSON array is
                // parsed into a typed list.
                final List<MailRuUser> users = JsonUtil.jsonToObject(json, new MailUserListType(
                        MailRuLoginPlatform.this
                ).getType());
                if (users == null || users.isEmpty()) {
                    emitter.onError(new IOException("json to object result not correct"));
                    return;
                }
                // Only the first user in the array is used.
                emitter.onNext(users.get(0));
                emitter.onComplete();
            } else {
                emitter.onError(new IOException("response body is null"));
            }
        });

        observable.compose(new LoadingTransformer(mContext).withLoading(true)).subscribe(new Observer<MailRuUser>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {
                notifyFailure(e);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(MailRuUser user) {
                // The access token comes from the parsed fragment, not from the user-info
                // response; the email and the last field are passed as empty strings.
                notifySuccess(ThirdLoginResult.create(user.getUid(),
                        params.get("access_token"), user.getNickname(), "", user.getPicture(), ""));
            }
        });
    }

    /**
     * The sig value is computed from the same parameters listed here, so changing app_id, format,
     * method, secure or session_key here needs the same change in makeSignature.
     */
    private Request buildUserInfoRequest(Map<String, String> params) {
        return new Request.Builder()
                .get()
                .url("https://www.appsmail.ru/platform/api?method=users.getInfo"
                        + "&app_id=" + clientId
                        + "&session_key=" + params.get("access_token")
                        + "&sig=" + makeSignature(
                        params.get("access_token"),
                        params.get("x_mailru_vid")
                )
                        + "&secure=0"
                        + "&format=json")
                .build();
    }

    /**
     * This splits the part after '#' into key=value pairs, for example
     * "#access_token=abc&x_mailru_vid=123" becomes {access_token=abc, x_mailru_vid=123}. Pairs
     * with no '=' or no value are dropped. A value that itself contains '=' is kept whole.
     */
    private Map<String, String> parseOAuthResult(String query) {
        Map<String, String> data = new HashMap<>(16);
        // A URL without '#' yields an empty map.
        int index = query.indexOf("#");
        if (index != -1) {
            String words = query.substring(index + 1).trim();
            String[] kv = words.split("&");
            for (String s : kv) {
                if (s != null) {
                    String[] word = s.trim().split("=", 2);
                    if (word.length >= 2 && !TextUtils.isEmpty(word[1])) {
                        // A repeated key keeps its last value.
                        data.put(word[0], word[1]);
                    }
                }
            }
        }

        // Only key names are logged, so token values stay out of the log.
        Logger2.info("-MailRuLoginPlatformgetOAuthResult = " + data.keySet().toString());

        return data;
    }

    /**
     * Concatenates the vid, then the request parameters as name=value in alphabetical order with
     * no separators, then the secret, and returns the MD5 hex digest. Example: vid 123 and session
     * key abc give the source
     * 123app_id=<id>format=jsonmethod=users.getInfosecure=0session_key=abc<secret>.
     */
    private String makeSignature(String sessionKey, String vid) {
        String sourceStr = vid
                + "app_id=" + clientId
                + "format=json"
                + "method=users.getInfo"
                + "secure=0"
                + "session_key=" + sessionKey
                + clientSecret;

        String sign = CryptoUtil.md5Hex(sourceStr);
        return sign;
    }

    /**
     * Each notify helper does nothing when no callback is registered.
     */
    private void notifySuccess(ThirdLoginResult result) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginSuccess(result);
        }
    }

    private void notifyFailure(Throwable throwable) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginFail(throwable);
        }
    }

    private void notifyCancel() {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginCancel();
        }
    }
}
