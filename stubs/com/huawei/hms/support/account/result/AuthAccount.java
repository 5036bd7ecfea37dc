/* Stand-in for the Huawei account kit's signed-in account, read from the sign-in result. */
package com.huawei.hms.support.account.result;

import android.content.Intent;

import stub.signin.StubSignInActivity;

public class AuthAccount {
    private final Intent data;

    public AuthAccount(Intent data) {
        this.data = data;
    }

    public String getUnionId() {
        return data.getStringExtra(StubSignInActivity.ID);
    }

    public String getAvatarUriString() {
        return data.getStringExtra(StubSignInActivity.AVATAR);
    }

    public String getEmail() {
        return data.getStringExtra(StubSignInActivity.EMAIL);
    }

    public String getDisplayName() {
        return data.getStringExtra(StubSignInActivity.NAME);
    }

    public String getAuthorizationCode() {
        return data.getStringExtra(StubSignInActivity.CODE);
    }
}
