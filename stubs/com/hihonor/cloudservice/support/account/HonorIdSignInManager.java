/*
 * Stand-in for the Honor account kit's entry point: the sign-in service opens the sign-in
 * stand-in screen, whose result is read back as the signed-in account.
 */
package com.hihonor.cloudservice.support.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hihonor.cloudservice.common.ApiException;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.support.account.service.HonorIDSignInService;
import com.hihonor.cloudservice.tasks.Task;

import stub.signin.StubSignInActivity;

public final class HonorIdSignInManager {
    private HonorIdSignInManager() {
    }

    public static HonorIDSignInService getService(Context context, SignInOptions options) {
        return new HonorIDSignInService(context, options);
    }

    public static Task<SignInAccountInfo> parseAuthResultFromIntent(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(StubSignInActivity.ID) == null) {
            // 2012: the user cancelled the sign-in
            return Task.failed(new ApiException(2012, "sign in cancelled"));
        }
        return Task.done(new SignInAccountInfo(data));
    }
}
