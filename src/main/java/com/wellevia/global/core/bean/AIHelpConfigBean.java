/*
 * Holds the five string settings under language, appSecret, appId, domain and showVip that Gson
 * fills from JSON. Each has a plain getter and setter, and nothing here checks or converts the
 * values.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AIHelpConfigBean {

    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("appSecret")
    @Expose
    private String appSecret;
    @SerializedName("appId")
    @Expose
    private String appId;
    @SerializedName("domain")
    @Expose
    private String domain;
    /**
     * Kept as text, not a boolean, so getShowVip returns whatever string the JSON carried.
     */
    @SerializedName("showVip")
    @Expose
    private String showVip;

    /**
     * Prints all five fields with strings in single quotes; a field missing from the JSON prints
     * as null.
     */
    @Override
    public String toString() {
        return "AIHelpConfigBean{" +
                "language='" + language + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", appId='" + appId + '\'' +
                ", domain='" + domain + '\'' +
                ", showVip='" + showVip + '\'' +
                '}';
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getDomain() {
        return domain;
    }

    public String getLanguage() {
        return language;
    }

    public String getShowVip() {
        return showVip;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setShowVip(String showVip) {
        this.showVip = showVip;
    }
}
