/* Stand-in for the Honor account kit's signed-in account, read from the sign-in result. */
package com.hihonor.cloudservice.support.account.result;

import android.content.Intent;

import stub.signin.StubSignInActivity;

public class SignInAccountInfo {
    private final Intent data;

    public SignInAccountInfo(Intent data) {
        this.data = data;
    }

    public String getAvatarUriString() {
        return data.getStringExtra(StubSignInActivity.AVATAR);
    }

    public String getOpenId() {
        return data.getStringExtra(StubSignInActivity.ID);
    }

    public String getAuthorizationCode() {
        return data.getStringExtra(StubSignInActivity.CODE);
    }
}
