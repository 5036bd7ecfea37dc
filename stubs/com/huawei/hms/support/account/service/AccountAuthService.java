/* Stand-in for the Huawei account kit's sign-in service. */
package com.huawei.hms.support.account.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.request.AccountAuthParams;

import stub.signin.StubSignInActivity;

public class AccountAuthService {
    private final Context context;
    private final AccountAuthParams params;

    public AccountAuthService(Context context, AccountAuthParams params) {
        this.context = context;
        this.params = params;
    }

    public Intent getSignInIntent() {
        return StubSignInActivity.request(context, "huawei", context.getPackageName(),
                params.isAuthorizationCode() ? "code" : "");
    }

    /**
     * Nothing is signed out here, unlike the Huawei account kit, which ends the HMS sign-in.
     */
    public Task<Void> signOut() {
        return Task.done(null);
    }
}
