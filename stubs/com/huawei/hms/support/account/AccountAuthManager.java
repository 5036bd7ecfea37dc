/*
 * Stand-in for the Huawei account kit's entry point: the sign-in service opens the sign-in
 * stand-in screen, whose result is read back as the signed-in account.
 */
package com.huawei.hms.support.account;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

import stub.signin.StubSignInActivity;

public final class AccountAuthManager {
    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new AccountAuthService(context, params);
    }

    /**
     * Fails with a plain Exception here; HMS fails with ApiException.
     */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(StubSignInActivity.ID) == null) {
            // 2012: the user cancelled the sign-in
            return Task.failed(new Exception("2012: sign in cancelled"));
        }
        return Task.done(new AuthAccount(data));
    }
}
