/*
 * Callback used by the deprecated DeviceUtils overloads to deliver the computed device uuid.
 */
package com.wellevia.framework.base.device;

public interface MiitSDKListener {

    /**
     * 在设备uuid获取完成以后回调
     */
    void onMiitSDKFinishValidation(String oaid);

}
