/*
 * Stand-in for Yandex AuthSDK 2.x's lookup of an installed Yandex app that can sign in
 * (an activity for the action com.yandex.auth.action.YA_SDK_LOGIN); null when there is none.
 */
package com.yandex.authsdk.internal;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.yandex.authsdk.YandexAuthOptions;

import java.util.List;

public class PackageManagerHelper {
    private final PackageManager packageManager;

    public PackageManagerHelper(String packageName, PackageManager packageManager, YandexAuthOptions options) {
        this.packageManager = packageManager;
    }

    public ResolveInfo findLatestApplication() {
        List<ResolveInfo> apps = packageManager.queryIntentActivities(
                new Intent("com.yandex.auth.action.YA_SDK_LOGIN"), 0);
        // First match; the SDK picks the newest app.
        return apps.isEmpty() ? null : apps.get(0);
    }
}
