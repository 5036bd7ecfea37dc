/*
 * Stand-in for Google's reCAPTCHA Enterprise client library (not on Maven Central): hands out a
 * token for an action. The token names the app, site key and action and carries a random nonce;
 * the SDK sends it to its own server, which checks it.
 */
package com.google.android.recaptcha;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class RecaptchaTasksClient {
    private final String packageName;
    private final String siteKey;

    RecaptchaTasksClient(String packageName, String siteKey) {
        this.packageName = packageName;
        this.siteKey = siteKey;
    }

    public Task<String> executeTask(RecaptchaAction action) {
        // This token is readable Base64 of plain fields, whereas real reCAPTCHA tokens are opaque
        // and issued by the service.
        String claims = packageName + "|" + siteKey + "|" + action.getAction() + "|" + UUID.randomUUID();
        return Tasks.forResult(Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP | Base64.URL_SAFE));
    }
}
