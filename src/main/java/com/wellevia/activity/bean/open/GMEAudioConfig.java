/*
 * Gson-mapped audio configuration holding credential strings (authBuffer, secretId, userSig,
 * openId), a host, two time values and int flags. Each is read from the JSON key of the same name,
 * and the accessors pass values through unchanged.
 */
package com.wellevia.activity.bean.open;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @Description: GME Audio相关实体
 */
public class GMEAudioConfig {
    /**
     * authBuffer arrives as a string and is not decoded here.
     */
    @Expose
    @SerializedName("authBuffer")
    private String authBuffer;
    /**
     * currentTime and expiredTime are stored as raw longs, with no unit conversion or expiry check
     * in this class; any comparison between them is left to the caller.
     */
    @Expose
    @SerializedName("currentTime")
    private long currentTime;
    @Expose
    @SerializedName("expiredTime")
    private long expiredTime;
    @Expose
    @SerializedName("host")
    private String host;
    /**
     * isSpam, isSpamVoice and voice are ints, not booleans. A missing key leaves 0, and a missing
     * string key leaves null.
     */
    @Expose
    @SerializedName("isSpam")
    private int isSpam;
    @Expose
    @SerializedName("isSpamVoice")
    private int isSpamVoice;
    @Expose
    @SerializedName("openId")
    private String openId;
    @Expose
    @SerializedName("secretId")
    private String secretId;
    @Expose
    @SerializedName("userSig")
    private String userSig;
    @Expose
    @SerializedName("voice")
    private int voice;

    public String getAuthBuffer() {
        return authBuffer;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getHost() {
        return host;
    }

    public int getIsSpam() {
        return isSpam;
    }

    public int getIsSpamVoice() {
        return isSpamVoice;
    }

    public String getOpenId() {
        return openId;
    }

    public String getSecretId() {
        return secretId;
    }

    public String getUserSig() {
        return userSig;
    }

    public int getVoice() {
        return voice;
    }

    public void setAuthBuffer(String authBuffer) {
        this.authBuffer = authBuffer;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIsSpam(int isSpam) {
        this.isSpam = isSpam;
    }

    public void setIsSpamVoice(int isSpamVoice) {
        this.isSpamVoice = isSpamVoice;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }
}
