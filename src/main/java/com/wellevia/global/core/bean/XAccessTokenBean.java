/*
 * Read-only Gson holder; getAccessToken gives null when the response has no accessToken field.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of /c/api/order/xsolla/getAccessToken: the store access token.
 */
public class XAccessTokenBean {

    @Expose
    @SerializedName("accessToken")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
