/*
 * Read-only Gson model with the kg number, an alertMessage text and an openType code. It has no
 * setters, so its values come only from deserialization.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivateCodeKg {

    /**
     * Stays 0 when the JSON has no kg key, and the same holds for openType.
     */
    @SerializedName("kg")
    @Expose
    private int kg;
    @SerializedName("alertMessage")
    @Expose
    private String alertMessage;
    // 优惠码页面打开方式
    @SerializedName("openType")
    @Expose
    private int openType;

    @Override
    public String toString() {
        return "ActivateCodeKg{" +
                "kg=" + kg +
                ", alertMessage='" + alertMessage + '\'' +
                ", openType=" + openType +
                '}';
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public int getKg() {
        return kg;
    }

    public int getOpenType() {
        return openType;
    }
}
