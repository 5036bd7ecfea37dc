package com.wellevia.gateway.core.bean;

import com.google.gson.Gson;

/**
 * The device and app facts sent with every gateway request as the JSON param "deviceInfo".
 */
public class AndroidDeviceInfo {
    private String applicationVersion;
    private String deviceId;
    private String deviceName;
    private String deviceType;
    private String osVersion;
    private String sdkVersion;
    private String packageName;

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String toJson() {
        // Gson writes fields under their Java names, so renaming a field renames the JSON key.
        // Null fields are left out by default.
        return new Gson().toJson(this);
    }
}
