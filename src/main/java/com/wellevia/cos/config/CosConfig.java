/*
 * Holds one JSON configuration object, which Gson fills field by field through @SerializedName
 * keys that each match their Java field name. Every field is marked @Expose, so it is still read
 * and written when Gson is built to skip fields without that annotation. Keys missing from the
 * JSON leave strings null and the three long fields 0. CosConfigStore and CosConfigManager cache
 * these objects by key, and CosConfigStore.putConfigWithStats passes currentTime on to d.a.
 */
package com.wellevia.cos.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CosConfig{

    @Expose
    @SerializedName("bucket")
    private String bucket;

    @Expose
    @SerializedName("cdnHost")
    private String cdnHost;
    /**
     * Read by CosConfigStore.putConfigWithStats, which passes it to d.a together with the local
     * current Date.
     */
    @Expose
    @SerializedName("currentTime")
    private long currentTime;
    /**
     * The JSON key is "encryptKey" while the accessors are spelled getEncryptkey and
     * setEncryptkey. Gson binds by field, so the accessor spelling does not affect parsing.
     */
    @Expose
    @SerializedName("encryptKey")
    private String encryptKey;
    @Expose
    @SerializedName("expiredTime")
    private long expiredTime;
    /**
     * fullCdnHost and fullUploadHost are parsed like every other field, but they are the only two
     * that toString leaves out.
     */
    @Expose
    @SerializedName("fullCdnHost")
    private String fullCdnHost;
    @Expose
    @SerializedName("fullUploadHost")
    private String fullUploadHost;
    @Expose
    @SerializedName("host")
    private String host;
    @Expose
    @SerializedName("region")
    private String region;
    @Expose
    @SerializedName("sessionToken")
    private String sessionToken;
    /**
     * startTime and expiredTime are stored exactly as parsed; nothing in this class compares them
     * or checks their order.
     */
    @Expose
    @SerializedName("startTime")
    private long startTime;
    @Expose
    @SerializedName("thumbnailRule")
    private String thumbnailRule;
    @Expose
    @SerializedName("tmpSecretId")
    private String tmpSecretId;
    @Expose
    @SerializedName("tmpSecretKey")
    private String tmpSecretKey;
    @Expose
    @SerializedName("uploadHost")
    private String uploadHost;

    public String getBucket() {
        return bucket;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public String getEncryptkey() {
        return encryptKey;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getFullCdnHost() {
        return fullCdnHost;
    }

    public String getFullUploadHost() {
        return fullUploadHost;
    }

    public String getHost() {
        return host;
    }

    public String getRegion() {
        return region;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getThumbnailRule() {
        return thumbnailRule;
    }

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setCdnHost(String cdnHost) {
        this.cdnHost = cdnHost;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setEncryptkey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setFullCdnHost(String fullCdnHost) {
        this.fullCdnHost = fullCdnHost;
    }

    public void setFullUploadHost(String fullUploadHost) {
        this.fullUploadHost = fullUploadHost;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setThumbnailRule(String thumbnailRule) {
        this.thumbnailRule = thumbnailRule;
    }

    public void setTmpSecretId(String tmpSecretId) {
        this.tmpSecretId = tmpSecretId;
    }

    public void setTmpSecretKey(String tmpSecretKey) {
        this.tmpSecretKey = tmpSecretKey;
    }

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    /**
     * Lists 13 of the 15 fields in a fixed order. The longs are printed bare and the strings in
     * single quotes, so a null string shows as 'null'.
     */
    @Override
    public String toString() {
        return "CosConfig{" +
            "tmpSecretId='" + tmpSecretId + '\'' +
            ", tmpSecretKey='" + tmpSecretKey + '\'' +
            ", sessionToken='" + sessionToken + '\'' +
            ", startTime=" + startTime +
            ", expiredTime=" + expiredTime +
            ", currentTime=" + currentTime +
            ", thumbnailRule='" + thumbnailRule + '\'' +
            ", bucket='" + bucket + '\'' +
            ", region='" + region + '\'' +
            ", uploadHost='" + uploadHost + '\'' +
            ", encryptkey='" + encryptKey + '\'' +
            ", cdnHost='" + cdnHost + '\'' +
            ", host='" + host + '\'' +
            '}';
    }
}
