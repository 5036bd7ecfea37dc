/*
 * Stand-in for Yandex AuthSDK 2.x (com.yandex.android:authsdk, not served in the 2.x form the code
 * calls): the options, with the client id from the app's meta-data com.yandex.auth.CLIENT_ID
 * (the YANDEX_CLIENT_ID placeholder).
 */
package com.yandex.authsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class YandexAuthOptions {
    private final String clientId;
    private final boolean loggingEnabled;

    public YandexAuthOptions(Context context, boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
        String id = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get("com.yandex.auth.CLIENT_ID");
            // a string, or a reference to a string resource
            id = value instanceof Integer ? context.getString((Integer) value) : (String) value;
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: no client id
        }
        if (id == null) {
            throw new IllegalStateException("Application should provide com.yandex.auth.CLIENT_ID in manifest");
        }
        clientId = id;
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }
}
