/*
 * Signs a user in through the Facebook SDK and turns the Graph profile into a ThirdLoginResult for
 * the shared login callback. initThird registers one SDK callback, and the permission dialog
 * opened by thirdLogin reports to it only once the host forwards onActivityResult into the
 * callback manager. A still-valid cached token skips the dialog. Either path ends in
 * requestUserInfo, which shows a loading dialog, asks Graph for the user's id, name and email, and
 * hands the reply to handleUserInfo. The outcome reaches mThirdLoginCallback as success, cancel or
 * failure.
 */
package com.wellevia.global.login.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.LoadingDialogUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ThreadUtils;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginPlatform extends BaseLoginPlatform {

    /**
     * Created by initThird and null until then, which makes onActivityResult do nothing.
     */
    private CallbackManager callbackManager;
    /**
     * Shown by requestUserInfo and dismissed in one of two places: the null-reply branch or
     * handleUserInfo's finally block.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void logout() {
        // Clears the SDK's current token, so the next thirdLogin finds none and opens the
        // permission dialog again.
        LoginManager.getInstance().logOut();
    }


    @Override
    protected void thirdLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A cached token that has not expired is reused, so the user sees no dialog and only the
        // profile request runs.
        if (accessToken != null && !accessToken.isExpired()) {
            Logger2.info("FacebookLoginPlatform---startLogin with current accessToken");
            requestUserInfo(accessToken);
        } else {
            // mContext must be an Activity here or the cast throws ClassCastException. The result
            // arrives through onActivityResult and the callback registered in initThird.
            LoginManager.getInstance().logInWithReadPermissions((Activity) mContext, Arrays.asList("public_profile", "email"));
        }
    }

    @Override
    protected boolean checkConfig() {
        return true;
    }

    @Override
    protected void initThird() {
        // The null check keeps repeated bind or login calls from registering a second callback on
        // the shared LoginManager.
        if (callbackManager == null) {
            // Points the SDK's background work at the app's shared executor before any request is
            // made.
            FacebookSdk.setExecutor(ThreadUtils.getExecutor());
            callbackManager = CallbackManager.Factory.create();
            // Callback registration
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(final LoginResult loginResult) {
                            Logger2.info("FacebookLoginPlatform---facebook login onSuccess.");
                            // A fresh login goes through the same profile request as the
                            // cached-token path.
                            requestUserInfo(loginResult.getAccessToken());
                        }

                        @Override
                        public void onCancel() {
                            Logger2.error("FacebookLoginPlatform---facebook login onCancel.");
                            mThirdLoginCallback.onLoginCancel();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Logger2.error("FacebookLoginPlatform---facebook login onError: " + exception.toString());
                            mThirdLoginCallback.onLoginFail(exception);
                        }
                    });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            // Without this forwarding the callbacks registered in initThird never fire.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestUserInfo(final AccessToken token) {
        // Kept in the field so the asynchronous completion can dismiss it.
        loadingDialog = LoadingDialogUtil.showLoadingDialog(mContext);
        // 使用Facebook登录sdk获取facebook登录授权后的相关信息。
        GraphRequest request = GraphRequest.newMeRequest(token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                        // A null object means the Graph call returned no user data. The dialog is
                        // closed in the else branch because handleUserInfo, which normally closes
                        // it, is not reached.
                        if (null != jsonObject) {
                            Logger2.info("FacebookLoginPlatform---jsonObject: " + jsonObject.toString());
                            handleUserInfo(token, jsonObject);
                        } else {
                            LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
                            mThirdLoginCallback.onLoginFail(new RuntimeException("getFBUserInfo jsonObject is null"));
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Asks Graph for only these three fields, which are what FacebookUserInfoBean is filled
        // from in handleUserInfo.
        parameters.putString("fields", "id, name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void handleUserInfo(final AccessToken token, JSONObject jsonObject) {
        FacebookUserInfoBean fbInfoBean = new Gson().fromJson(jsonObject.toString(), FacebookUserInfoBean.class);
        String fbId = fbInfoBean.getId();
        String fbToken = token.getToken();
        String fbName = fbInfoBean.getName();
        String fbEmail = fbInfoBean.getEmail();
        String fbAvatar = "";
        try {
            fbAvatar = new URL("https://graph.facebook.com/" + fbId + "/picture?width=200&height=150").toString();
        } catch (MalformedURLException ex) {
            Logger2.info("FacebookLoginPlatform---", ex);
        } finally {
            Logger2.info("FacebookLoginPlatform---Facebook User Info: "
                    + "\nfbId: " + fbId
                    + "\nfbName: " + fbName
                    + "\nfbEmail: " + fbEmail
                    + "\nfbAvatar: " + fbAvatar);
            LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
            // The sixth field is passed empty for this platform.
            ThirdLoginResult loginResult = ThirdLoginResult.create(fbId, fbToken, fbName, fbEmail, fbAvatar, "");
            mThirdLoginCallback.onLoginSuccess(loginResult);
        }
    }


}
