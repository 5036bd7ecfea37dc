/* Stand-in for the Honor account kit's sign-in service; its presence marks the Honor account kit. */
package com.hihonor.cloudservice.support.account.service;

import android.content.Context;
import android.content.Intent;

import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.tasks.Task;

import stub.signin.StubSignInActivity;

public class HonorIDSignInService {
    private final Context context;
    private final SignInOptions options;

    public HonorIDSignInService(Context context, SignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return StubSignInActivity.request(context, "honor", options.getClientId(),
                options.isEmail() ? "openid email" : "openid");
    }

    /**
     * Does nothing and succeeds at once; the kit's signOut signs the account out.
     */
    public Task<Void> signOut() {
        return Task.done(null);
    }
}
