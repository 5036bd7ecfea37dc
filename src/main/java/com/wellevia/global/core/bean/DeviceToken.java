/*
 * Gson-mapped holder for one saved account, with a getter and setter for each of its eight fields
 * so it can be filled in code and then serialized. The @Expose marks let it work with a Gson built
 * to skip unmarked fields.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An account saved on this device, as handed to the game by getDeviceTokens: type "ge" (guest) or "third", thirdType the third-party name.
 */
public class DeviceToken {

    @Expose
    @SerializedName("uid")
    private String uid;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    /**
     * Free text, not an enum: a value other than "ge" or "third" passes through unchecked.
     */
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("thirdType")
    private String thirdType;

    /**
     * Stays 0 when the JSON has no lastLoginTime, so 0 means no time was recorded.
     */
    @Expose
    @SerializedName("lastLoginTime")
    private long lastLoginTime;

    /**
     * Also 0 when the JSON omits it.
     */
    @Expose
    @SerializedName("loginCount")
    private int loginCount;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }
}
