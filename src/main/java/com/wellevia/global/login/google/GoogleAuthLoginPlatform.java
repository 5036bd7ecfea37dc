/*
 * Signs in to Google through AppAuth when Google Play services are missing; LoginPlatformFactory
 * picks it for the google and gp keys. checkConfig decrypts the client id and redirect path, and
 * initThird builds one authorization-code request from them. thirdLogin launches that request in a
 * browser-backed activity. onActivityResult takes the authorization response, exchanges the code
 * for tokens, reads the user's claims from the ID token and reports a ThirdLoginResult. authState
 * collects each response so that logout can later revoke its access token.
 */
package com.wellevia.global.login.google;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;
import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 无GMS时通过AppAuth进行谷歌登录
 */
public class GoogleAuthLoginPlatform extends BaseLoginPlatform {
    /**
     * Starts empty in checkConfig and is updated with the authorization and token responses.
     */
    private AuthState authState;
    private String clientId;
    /**
     * Holds only the path part. initThird prefixes it with the package name to form the redirect
     * URI.
     */
    private String redirectUri;
    /**
     * Built once by initThird and reused for each login.
     */
    AuthorizationRequest authRequest;

    @Override
    protected boolean checkConfig() {
        try {
            String clientIdId = LoginManager.getInstance().getThirdAccountConfig()
                    .getGoogleConfig().getAndroidClientId();
            String redirectUrlKey = LoginManager.getInstance().getThirdAccountConfig()
                    .getGoogleConfig().getRedirectUrl();
            // Both values are stored encrypted in the account config and decrypted through
            // CryptoUtil. A throw here lands in the catch below.
            clientId = CryptoUtil.decryptWithGameKey(clientIdId);
            redirectUri = CryptoUtil.decryptWithGameKey(redirectUrlKey);
            authState = AuthState.jsonDeserialize("{}");
            Logger2.info("AuthGoogleLoginPlatform---AuthGoogleLoginPlatform google_android_client_id: "
                    + clientId + " oauth2redirect:" + redirectUri);
            // If either value is empty the check fails, so login shows only the debug dialog and
            // initThird is never reached.
            return !(TextUtils.isEmpty(clientId) || TextUtils.isEmpty(redirectUri));
        } catch (Exception e) {
            Logger2.error("AuthGoogleLoginPlatform---AuthGoogleLoginPlatform config error" + e.getMessage());
            // mContext is already set by bind or login, so the toast can use it.
            ToastUtils.show(ResourceIds.getString(mContext, "global_lib_login_without_gms_error"));
            return false;
        }
    }

    @Override
    public void logout() {
        // Before any successful login the empty state has no access token, so logout returns
        // without a network call.
        if (TextUtils.isEmpty(authState.getAccessToken())) {
            Logger2.info("AuthGoogleLoginPlatform---appAuthState is null");
            return;
        }
        //谷歌注销
        requestSecond(buildRevokeRequest(authState.getAccessToken()), new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String response) {
                Logger2.info("AuthGoogleLoginPlatform---logout onNext : " + response);
            }

            @Override
            public void onError(Throwable e) {
                Logger2.error("AuthGoogleLoginPlatform---logout error msg : " + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying the request code used by thirdLogin belong to this flow.
        if (requestCode != 10011) {
            return;
        }
        AuthorizationResponse authResp = AuthorizationResponse.fromIntent(data);
        AuthorizationException authEx = AuthorizationException.fromIntent(data);
        // A result without a response counts as a cancel when it carries no error or the error
        // code is 1, otherwise as a failure.
        if (null == authResp) {
            if (null == authEx || authEx.code == 1) {
                mThirdLoginCallback.onLoginCancel();
            } else {
                mThirdLoginCallback.onLoginFail(authEx);
            }
        } else {
            // Records the authorization response in authState. The token request itself is built
            // from authResp directly.
            authState.update(authResp, authEx);
            AuthorizationService authorizationService = new AuthorizationService(mContext);
            //换取ID Token
            authorizationService.performTokenRequest(
                    authResp.createTokenExchangeRequest(),
                    new AuthorizationService.TokenResponseCallback() {
                        @Override
                        public void onTokenRequestCompleted(TokenResponse resp, AuthorizationException authException) {
                            authState.update(resp, authException);
                            String idToken = authState.getIdToken();
                            // Without an ID token no user data can be read. The exchange error is
                            // passed on if there is one; otherwise a generic one is sent.
                            if (TextUtils.isEmpty(idToken)) {
                                mThirdLoginCallback.onLoginFail(authException != null
                                        ? authException : new RuntimeException("idToken is null"));
                                return;
                            }
                            // The ID token is decoded locally to read its claims. Its subject
                            // becomes the user id, and the raw token is passed on as the login
                            // token.
                            JWT jwt = new JWT(idToken);
                            Claim userNameClaim = jwt.getClaim("name");
                            Claim userEmailClaim = jwt.getClaim("email");
                            Claim userPicUrlClaim = jwt.getClaim("picture");
                            ThirdLoginResult thirdLoginResult = ThirdLoginResult.create(jwt.getSubject(), idToken, userNameClaim.asString(), userEmailClaim.asString(), userPicUrlClaim.asString(), "");
                            mThirdLoginCallback.onLoginSuccess(thirdLoginResult);
                        }
                    });
        }
    }

    @Override
    protected void thirdLogin() {
        AuthorizationService authorizationService = new AuthorizationService(mContext);
        // mContext must be an Activity. Request code 10011 ties the result to onActivityResult.
        Intent authIntent = authorizationService.getAuthorizationRequestIntent(authRequest);
        ((Activity) mContext).startActivityForResult(authIntent, 10011);
    }

    private Request buildRevokeRequest(String accessToken) {
        // Posts the access token as a form field to Google's revoke endpoint.
        final FormBody formBody = new FormBody.Builder(StandardCharsets.UTF_8)
                .add("token", accessToken)
                .build();
        return new Request.Builder()
                .url("https://accounts.google.com/o/oauth2/revoke")
                .post(formBody)
                .build();

    }

    @Override
    protected void initThird() {
        if (null == authRequest) {
            if (clientId.length() == 0) {
                throw new IllegalArgumentException("google login parameter is null or empty.");
            }
            // Uses fixed Google authorization and token endpoints, so no discovery request is
            // needed. The redirect URI joins the package name and redirectUri with ":/"; for
            // example, package com.example.app and path oauth2redirect give
            // com.example.app:/oauth2redirect.
            AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(
                    Uri.parse("https://accounts.google.com/o/oauth2/v2/auth"),
                    Uri.parse("https://www.googleapis.com/oauth2/v4/token"));
            //以包名作为scheme拼接回调地址
            String schemeUrl = mContext.getPackageName() + ":/" + redirectUri;
            Logger2.info("AuthGoogleLoginPlatform---google_web_client_id: " + clientId + " redirectUri: " + schemeUrl);
            AuthorizationRequest.Builder authRequestBuilder = new AuthorizationRequest.Builder(serviceConfiguration,
                    clientId, "code", Uri.parse(schemeUrl));
            // The openid scope makes the token response include an ID token, and email and profile
            // add the claims read in onActivityResult.
            authRequest = authRequestBuilder
                    .setScopes("email", "openid", "profile")
                    .build();
        }
    }
}
