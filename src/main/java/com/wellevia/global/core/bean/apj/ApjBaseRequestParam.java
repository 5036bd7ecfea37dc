/*
 * Builds the device-description part of a JSON request body. The constructor reads the application
 * context and device helpers once and fills every field, and Gson later writes the seven annotated
 * fields under their serialized keys. Subclasses such as ApjRequestParam run this constructor
 * through super(), so their instances carry the same device data. The setters let a caller replace
 * a value after construction.
 */
package com.wellevia.global.core.bean.apj;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.core.utils.DeviceUtil;
import com.wellevia.global.core.web.utils.DeviceInfo;

public class ApjBaseRequestParam {

    @Expose
    @SerializedName("deviceBrand")
    String deviceBrand;
    @Expose
    @SerializedName("deviceModel")
    String deviceModel;
    @Expose
    @SerializedName("deviceOs")
    String deviceOs;
    @Expose
    @SerializedName("deviceOsVersion")
    String deviceOsVersion;
    /**
     * The JSON key deviceUdid is written from ndid, which the constructor fills from
     * DeviceUtil.getUniqueId.
     */
    @Expose
    @SerializedName("deviceUdid")
    String ndid;
    /**
     * The JSON key deviceUpid is written from udid, which the constructor fills from
     * DeviceUtil.getDfgaUdid.
     */
    @Expose
    @SerializedName("deviceUpid")
    String udid;
    @Expose
    @SerializedName("deviceType")
    String deviceType;

    /**
     * These constants are static, so Gson leaves them out of the JSON; they only seed deviceOs and
     * deviceType.
     */
    private static final String OS_TYPE_ANDROID = "2";
    private static final String DEVICE_TYPE_MOBILE = "1";

    public ApjBaseRequestParam() {
        Context context = AppContextProvider.getContext();
        udid = DeviceUtil.getDfgaUdid(context);
        ndid = DeviceUtil.getUniqueId(context);
        deviceBrand = DeviceInfo.getBrand();
        deviceModel = DeviceInfo.getModel();
        deviceOsVersion = DeviceInfo.getOsVersion();
        deviceOs = OS_TYPE_ANDROID;
        deviceType = DEVICE_TYPE_MOBILE;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
