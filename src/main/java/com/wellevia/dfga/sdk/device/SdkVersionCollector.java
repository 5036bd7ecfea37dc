package com.wellevia.dfga.sdk.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Versions of this SDK and of the sibling SDKs built into the app. The siblings declare theirs in
 * the application's meta-data ("activity_sdk_version", ...); one that is absent gives "".
 */
class SdkVersionCollector {

    /** This analytics SDK's own version. */
    static String getEngineVersion(Context context) {
        // Fixed text; the context is not read.
        return "2.34.0";
    }

    static String getActivityVersion(Context context) {
        return metaData(context, "activity_sdk_version");
    }

    static String getOneVersion(Context context) {
        return metaData(context, "one_sdk_version");
    }

    static String getChatVersion(Context context) {
        return metaData(context, "chat_sdk_version");
    }

    static String getGlobalVersion(Context context) {
        return metaData(context, "global_sdk_version");
    }

    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A value Android parsed as a number comes back as its text form. An absent key or an
            // absent bundle gives "".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }
}
