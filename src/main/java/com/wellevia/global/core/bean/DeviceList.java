package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of /c/api/device/list and /c/api/loginShareCode/device/list: the devices of the account.
 */
public class DeviceList {

    /**
     * Null, not an empty list, when the response has no devices field.
     */
    @Expose
    @SerializedName("devices")
    private List<DeviceBean> devices;

    public List<DeviceBean> getDevices() {
        return devices;
    }
}
