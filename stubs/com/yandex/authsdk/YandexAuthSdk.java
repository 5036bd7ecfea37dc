/*
 * Stand-in for Yandex AuthSDK 2.x: the login intent opens the sign-in stand-in screen for the
 * client id; its result is read back as the OAuth token.
 */
package com.yandex.authsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Set;

import stub.signin.StubSignInActivity;

public class YandexAuthSdk {
    private final Context context;
    private final YandexAuthOptions options;

    public YandexAuthSdk(Context context, YandexAuthOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent createLoginIntent(Set<String> scopes, Long uid) {
        return StubSignInActivity.request(context, "yandex", options.getClientId(),
                scopes == null ? "" : String.join(" ", scopes));
    }

    public YandexAuthToken extractToken(int resultCode, Intent data) throws YandexAuthException {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        String token = data.getStringExtra(StubSignInActivity.TOKEN);
        if (token == null) {
            throw new YandexAuthException("access_denied");
        }
        // Fixed one-year lifetime here; the SDK reports the server's.
        return new YandexAuthToken(token, 31536000L);
    }
}
