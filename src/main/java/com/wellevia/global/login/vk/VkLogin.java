/*
 * Fills the BaseLoginPlatform steps for VK: the config check always passes, there is nothing to
 * initialise, and thirdLogin starts the VK login asking for email access. The outcome only arrives
 * once the host forwards its onActivityResult here, where the VK callback is turned into success,
 * cancel or failure on mThirdLoginCallback.
 */
package com.wellevia.global.login.vk;

import android.app.Activity;
import android.content.Intent;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import java.util.Collections;

/**
 * VK login through the VK SDK (app id from the SDK's own resources, so nothing to check here):
 * the VK user id, access token and email.
 */
public class VkLogin extends BaseLoginPlatform {

    @Override
    protected boolean checkConfig() {
        return true;
    }

    @Override
    protected void initThird() {
    }

    @Override
    protected void thirdLogin() {
        // mContext must be an Activity here, otherwise the cast throws.
        VK.login((Activity) mContext, Collections.singletonList(VKScope.EMAIL));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
            @Override
            public void onLogin(VKAccessToken token) {
                Logger2.debug("--VkLogin-- onLogin userId = " + token.getUserId());
                // Passes the VK user id, access token and email, with empty strings in the other
                // three slots.
                mThirdLoginCallback.onLoginSuccess(ThirdLoginResult.create(token.getUserId(),
                        token.getAccessToken(), "", token.getEmail(), "", ""));
            }

            @Override
            public void onLoginFailed(int errorCode) {
                Logger2.error("--VkLogin-- onLoginFailed errorCode = " + errorCode);
                // A user cancel is reported apart from failures; every other code becomes an
                // exception carrying the code.
                if (errorCode == VKAuthCallback.AUTH_CANCELED) {
                    mThirdLoginCallback.onLoginCancel();
                } else {
                    mThirdLoginCallback.onLoginFail(new Exception("vk login failed: " + errorCode));
                }
            }
        });
    }

    @Override
    public void logout() {
        // Only the VK SDK session is ended here; nothing else is cleared.
        VK.logout();
    }
}
