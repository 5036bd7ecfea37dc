/*
 * Gson-mapped response holding one platform string under the JSON key platform; it has no setter,
 * so deserialization is what fills it.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlatFormBean {
    @Expose
    @SerializedName("platform")
    private String platform;

    @Override
    public String toString() {
        return "PlatFormBean{" +
                "platform='" + platform + '\'' +
                '}';
    }

    public String getPlatform() {
        return platform;
    }
}
