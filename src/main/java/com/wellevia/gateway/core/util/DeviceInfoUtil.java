/*
 * Collects app and device details into an AndroidDeviceInfo from the package manager, Build fields
 * and SdkConfig. buildDeviceInfo combines the single-value getters.
 */
package com.wellevia.gateway.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.wellevia.gateway.core.SdkConfig;
import com.wellevia.gateway.core.bean.AndroidDeviceInfo;

public class DeviceInfoUtil {

    /**
     * The device id field is filled with SdkConfig's app id, not a hardware identifier. The app
     * version may be null.
     */
    public static AndroidDeviceInfo buildDeviceInfo(Context context) {
        AndroidDeviceInfo deviceInfo = new AndroidDeviceInfo();
        deviceInfo.setApplicationVersion(getAppVersion(context));
        //设备UniqueId
        deviceInfo.setDeviceId(SdkConfig.getInstance().getAppId());
        //设备型号
        deviceInfo.setDeviceName(getDeviceModel());
        deviceInfo.setDeviceType(getBrand());
        deviceInfo.setOsVersion(getOsVersion());
        //SDK版本号
        deviceInfo.setSdkVersion(getSdkVersion());
        //应用包名
        deviceInfo.setPackageName(context.getPackageName());
        return deviceInfo;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Returns the versionName from the manifest; if the package is not found, it prints the stack
     * trace and returns null.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * This fixed string matches the task version that DfgaReporter.initSdk passes to the analytics
     * SDK.
     */
    public static String getSdkVersion() {
        return "2.11.1";
    }
}
