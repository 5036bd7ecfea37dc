/*
 * Stand-in for the LINE SDK's login API: the login intent opens the sign-in stand-in screen for
 * the channel and scopes; its result is read back as the LINE login result.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import java.nio.charset.StandardCharsets;

import stub.signin.StubSignInActivity;

public final class LineLoginApi {
    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        StringBuilder scopes = new StringBuilder();
        for (Scope scope : params.scopes) {
            scopes.append(scopes.length() == 0 ? "" : " ").append(scope.getCode());
        }
        return StubSignInActivity.request(context, "line", channelId, scopes.toString());
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, null,
                    new LineApiError("no result"));
        }
        String id = data.getStringExtra(StubSignInActivity.ID);
        if (id == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, null, null);
        }
        String email = data.getStringExtra(StubSignInActivity.EMAIL);
        String claims = "{\"iss\":\"line\",\"sub\":\"" + id + "\",\"email\":\"" + email + "\"}";
        // The ID token is built locally from the returned id and email, with alg none and an empty
        // signature, unlike the LINE SDK, whose ID token is a JWT signed by LINE.
        String idToken = encode("{\"alg\":\"none\"}") + "." + encode(claims) + ".";
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineProfile(id, data.getStringExtra(StubSignInActivity.NAME),
                        Uri.parse(data.getStringExtra(StubSignInActivity.AVATAR))),
                new LineCredential(new LineAccessToken(data.getStringExtra(StubSignInActivity.TOKEN))),
                new LineIdToken(idToken, email), null);
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
