/*
 * Read-only Gson holder for a WeChat pay order from a page: all seven fields are strings, an
 * omitted one reads as null, and nothing here checks the sign against the others.
 */
package com.wellevia.global.core.bean.js_bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A WeChat pay order as the page hands it over (the fields of a WeChat PayReq).
 */
public class JsWXPayParam {
    @SerializedName("appId")
    @Expose
    private String appId;
    @SerializedName("partnerId")
    @Expose
    private String partnerId;
    @SerializedName("prepayId")
    @Expose
    private String prepayId;
    @SerializedName("packageName")
    @Expose
    private String packageName;
    @SerializedName("nonceStr")
    @Expose
    private String nonceStr;
    /**
     * Kept as a string; Gson also accepts a JSON number here and stores its text.
     */
    @SerializedName("timestamp")
    @Expose
    private String timestamp;
    @SerializedName("sign")
    @Expose
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
