/*
 * Stand-in for the VK Android SDK (com.vk:android-sdk-core, not on Maven Central): login opens the
 * sign-in stand-in screen for the requested scopes; its result, handed to onActivityResult, is
 * the VK access token.
 */
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.Collection;

import stub.signin.StubSignInActivity;

public final class VK {
    public static final int AUTH_REQUEST_CODE = 282;

    private static VKAccessToken token;

    private VK() {
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        StringBuilder scope = new StringBuilder();
        for (VKScope s : scopes) {
            scope.append(scope.length() == 0 ? "" : ",").append(s.name().toLowerCase());
        }
        activity.startActivityForResult(StubSignInActivity.request(activity, "vk", activity.getPackageName(),
                scope.toString()), AUTH_REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != AUTH_REQUEST_CODE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(StubSignInActivity.ID) == null) {
            callback.onLoginFailed(VKAuthCallback.AUTH_CANCELED);
            return true;
        }
        String id = data.getStringExtra(StubSignInActivity.ID);
        // The user id here is the unsigned hash of the sign-in screen's id, not an id issued by
        // VK's servers as in the SDK.
        token = new VKAccessToken(Integer.toUnsignedString(id.hashCode()), data.getStringExtra(StubSignInActivity.TOKEN),
                data.getStringExtra(StubSignInActivity.EMAIL));
        callback.onLogin(token);
        return true;
    }

    public static boolean isLoggedIn() {
        return token != null;
    }

    public static void logout() {
        token = null;
    }
}
