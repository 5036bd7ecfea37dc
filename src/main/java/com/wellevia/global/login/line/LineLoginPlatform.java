/*
 * Signs a user in with the LINE SDK and turns the returned profile and credentials into a
 * ThirdLoginResult. checkConfig decrypts the channel id and rejects an empty one. initThird builds
 * the API client once and reuses it for later logins. thirdLogin launches the SDK login screen
 * under request code 10001 with profile, OpenID and email scopes. onActivityResult maps the SDK's
 * response code onto the success, cancel or failure callback, and logout uses the API client only
 * once initThird has created it.
 */
package com.wellevia.global.login.line;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdAccountConfig;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import java.util.Arrays;

public class LineLoginPlatform extends BaseLoginPlatform {

    /**
     * Created lazily by initThird and reused afterwards; logout only touches it when it is
     * non-null.
     */
    private LineApiClient apiClient;

    private String channelId;

    @Override
    protected boolean checkConfig() {
        try {
            ThirdAccountConfig.LineConfig lineConfig =
                    LoginManager.getInstance().getThirdAccountConfig().getLineConfig();
            String channelId = lineConfig.getChannelId();
            this.channelId = CryptoUtil.decryptWithGameKey(channelId);
            Logger2.debug("----LineLoginPlatform----line lineChannelId: " + this.channelId);
            return !TextUtils.isEmpty(this.channelId);
        } catch (Exception e) {
            Logger2.error("----LineLoginPlatform----line config error:" + e.toString());
        }
        return false;
    }

    @Override
    protected void initThird() {
        if (apiClient == null) {
            // The client is built with the application context, so it does not hold a reference to
            // the current Activity.
            apiClient = new LineApiClientBuilder(mContext.getApplicationContext(), channelId).build();
        }
    }

    @Override
    protected void thirdLogin() {
        // The OpenID scope is what makes the result carry an id token, and the code reads both the
        // raw id token and the email from it.
        LineAuthenticationParams authenticationParams = new LineAuthenticationParams.Builder()
                .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL))
                .build();

        Intent loginIntent = LineLoginApi.getLoginIntent(mContext, channelId, authenticationParams);
        Activity activity = (Activity) mContext;
        // The request code must stay 10001 to match the check in onActivityResult, and mContext
        // must be an Activity for the cast.
        activity.startActivityForResult(loginIntent, 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the SDK response codes, an unexpected request code is reported as a failure
        // rather than ignored.
        if(requestCode == 10001){
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS:
                    // Login successful
                    LineProfile profile = result.getLineProfile();
                    // Both the profile and the credential are required; if either is missing, the
                    // result is a failure.
                    if(profile != null && result.getLineCredential() != null){
                        String lineId = profile.getUserId();
                        String lineToken = result.getLineCredential().getAccessToken().getTokenString();
                        // The id token may be null, as the email line just below also allows, so
                        // it is empty when missing.
                        String lineIdToken = result.getLineIdToken() == null ? "" : result.getLineIdToken().getRawString();
                        String lineName = profile.getDisplayName();
                        // With no id token the email becomes an empty string, and the avatar is
                        // likewise empty when there is no picture URL.
                        String lineEmail = result.getLineIdToken() == null ? "" : result.getLineIdToken().getEmail();
                        String lineAvatar = profile.getPictureUrl() != null ? profile.getPictureUrl().toString() : "";

                        Logger2.debug("----LineLoginPlatform----Line User Info: " + "\n" +"lineId: " + lineId + "\n" +"lineToken: "
                                + "***" + "\n" +"lineName: " + lineName + "\n" +"lineEmail: " + lineEmail + "\n" +"lineAvatar: "
                                + lineAvatar );

                        // Arguments go in the order id, token, name, email and avatar; the raw id
                        // token is not among them and is attached separately.
                        ThirdLoginResult thirdLoginResult = ThirdLoginResult.create(lineId, lineToken, lineName, lineEmail, lineAvatar, "");
                        thirdLoginResult.setLineIdToken(lineIdToken);
                        mThirdLoginCallback.onLoginSuccess(thirdLoginResult);
                    }else{
                        mThirdLoginCallback.onLoginFail(new Exception("LineProfile is null"));
                    }
                    break;

                case CANCEL:
                    Logger2.error("----LineLoginPlatform----LINE Login Canceled by user!!");
                    mThirdLoginCallback.onLoginCancel();
                    break;

                // Every response code other than SUCCESS and CANCEL becomes a failure whose
                // message is the SDK's error data text.
                default:
                    Logger2.error("----LineLoginPlatform----Login FAILED!" + result.getErrorData().toString());
                    mThirdLoginCallback.onLoginFail(new Exception(result.getErrorData().toString()));
                    break;
            }
        }else{
            Logger2.error("----LineLoginPlatform----ERROR:Unsupported Request");
            mThirdLoginCallback.onLoginFail(new Exception("ERROR: Unsupported Request"));
        }
    }

    @Override
    public void logout() {
        // Logout only runs if initThird has built the client, so calling it before any login does
        // nothing.
        if (apiClient != null) {
            apiClient.logout();
        }
    }
}
