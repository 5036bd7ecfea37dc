/*
 * Holds an account result that Gson reads from JSON: access token, user id, email, status and
 * several int flags. Only realEmail is set by the app itself after parsing, through setRealEmail.
 * The other fields have getters only and get their values from the JSON.
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApjRegisterResultBean {
    @SerializedName("accessToken")
    @Expose
    private String accessToken;

    @SerializedName("accountType")
    @Expose
    private int accountType;

    @SerializedName("isNeedRelogin")
    @Expose
    private int isNeedRelogin;

    @SerializedName("isNeedVerifyCode")
    @Expose
    private int isNeedVerifyCode;

    @SerializedName("userEmail")
    @Expose
    private String userEmail;

    private String realEmail;

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("userStatus")
    @Expose
    private int userStatus;

    @Override
    public String toString() {
        return "ApjRegisterResultBean{" +
                "userId='" + userId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", userStatus=" + userStatus +
                ", accountType=" + accountType +
                ", isNeedVerifyCode=" + isNeedVerifyCode +
                ", isNeedRelogin=" + isNeedRelogin +
                '}';
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getIsNeedRelogin() {
        return isNeedRelogin;
    }

    public int getIsNeedVerifyCode() {
        return isNeedVerifyCode;
    }

    public String getRealEmail() {
        return realEmail;
    }

    public void setRealEmail(String realEmail) {
        this.realEmail = realEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserStatus() {
        return userStatus;
    }

}
