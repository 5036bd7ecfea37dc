/*
 * Stand-in for Google's reCAPTCHA Enterprise client library (not on Maven Central): builds the
 * tasks client for a site key. An empty site key fails, as an unknown key does with the service.
 */
package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Recaptcha {
    private Recaptcha() {
    }

    public static Task<RecaptchaTasksClient> getTasksClient(Application application, String siteKey) {
        if (siteKey == null || siteKey.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("invalid site key"));
        }
        return Tasks.forResult(new RecaptchaTasksClient(application.getPackageName(), siteKey));
    }
}
