/*
 * Gson model with two string settings, devKey and appleAppId, each with a getter and setter and no
 * checks.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppsflyerConfigBean {

    @SerializedName("devKey")
    @Expose
    private String devKey;
    @SerializedName("appleAppId")
    @Expose
    private String appleAppId;

    /**
     * Prints both values in single quotes; a key missing from the JSON shows as null.
     */
    @Override
    public String toString() {
        return "AppsflyerConfigBean{" +
                "devKey='" + devKey + '\'' +
                ", appleAppId='" + appleAppId + '\'' +
                '}';
    }

    public String getAppleAppId() {
        return appleAppId;
    }

    public String getDevKey() {
        return devKey;
    }

    public void setAppleAppId(String appleAppId) {
        this.appleAppId = appleAppId;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }
}
