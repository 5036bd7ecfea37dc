/*
 * Gson model that describes the app and device, with one @Expose string field per JSON key.
 * Callers fill it through setters, and it is read only by serializing it, since it has no getters.
 * Every field is a String, including the version numbers, so values are sent exactly as given.
 */
package com.wellevia.component.gcode.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Device {
    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    @SerializedName("sdkVersion")
    @Expose
    private String sdkVersion;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("deviceType")
    @Expose
    private String deviceType;
    @SerializedName("deviceModel")
    @Expose
    private String deviceModel;
    @SerializedName("deviceSys")
    @Expose
    private String deviceSys;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("packageName")
    @Expose
    private String packageName;
    @SerializedName("udid")
    @Expose
    private String udid;
    @SerializedName("adm")
    @Expose
    private String adm;
    @SerializedName("ndid")
    @Expose
    private String ndid;
    @SerializedName("idfa")
    @Expose
    private String idfa;

    /**
     * With Gson's default settings, a field whose setter is never called stays null and is left
     * out of the JSON, so callers set only the keys they have.
     */
    public void setAdm(String adm) {
        this.adm = adm;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceSys(String deviceSys) {
        this.deviceSys = deviceSys;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
