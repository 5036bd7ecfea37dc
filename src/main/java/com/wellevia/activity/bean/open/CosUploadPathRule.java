/*
 * Gson-mapped configuration record made of string fields and int flags. Each field carries @Expose
 * and a @SerializedName equal to its own name, so Gson reads and writes it even when built with
 * excludeFieldsWithoutExposeAnnotation. The getters and setters pass values through unchanged; no
 * field is parsed or checked here.
 */
package com.wellevia.activity.bean.open;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @Description: 文件上传路径规则
 */
public class CosUploadPathRule {

    @Expose
    @SerializedName("blogo")
    private String blogo;
    @Expose
    @SerializedName("bucket")
    private String bucket;
    /**
     * bucketAcl, cloudType, enableLog, isMustUpload and isSpam stay 0 when their key is missing
     * from the JSON, and string fields stay null. This object alone cannot tell an absent key from
     * an explicit 0.
     */
    @Expose
    @SerializedName("bucketAcl")
    private int bucketAcl;
    @Expose
    @SerializedName("cdnHost")
    private String cdnHost;
    @Expose
    @SerializedName("cloudType")
    private int cloudType;
    @Expose
    @SerializedName("cutRule")
    private String cutRule;
    @Expose
    @SerializedName("defaultPicture")
    private String defaultPicture;
    @Expose
    @SerializedName("dissolve")
    private String dissolve;
    /**
     * dx and dy are stored as strings, not numbers, so any numeric use needs parsing by the
     * caller.
     */
    @Expose
    @SerializedName("dx")
    private String dx;
    @Expose
    @SerializedName("dy")
    private String dy;
    @Expose
    @SerializedName("enableLog")
    private int enableLog;
    @Expose
    @SerializedName("gravity")
    private String gravity;
    @Expose
    @SerializedName("host")
    private String host;
    /**
     * Gson expects a number for these int keys; a JSON boolean in their place makes parsing fail.
     */
    @Expose
    @SerializedName("isMustUpload")
    private int isMustUpload;
    @Expose
    @SerializedName("isSpam")
    private int isSpam;
    @Expose
    @SerializedName("path")
    private String path;
    @Expose
    @SerializedName("pathRule")
    private String pathRule;
    @Expose
    @SerializedName("region")
    private String region;
    @Expose
    @SerializedName("spamPicture")
    private String spamPicture;

    public String getBlogo() {
        return blogo;
    }

    public String getBucket() {
        return bucket;
    }

    public int getBucketAcl() {
        return bucketAcl;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    public int getCloudType() {
        return cloudType;
    }

    public String getCutRule() {
        return cutRule;
    }

    public String getDefaultPicture() {
        return defaultPicture;
    }

    public String getDissolve() {
        return dissolve;
    }

    public String getDx() {
        return dx;
    }

    public String getDy() {
        return dy;
    }

    public String getGravity() {
        return gravity;
    }

    public String getHost() {
        return host;
    }

    public int getIsMustUpload() {
        return isMustUpload;
    }

    public int getIsSpam() {
        return isSpam;
    }

    public String getPath() {
        return path;
    }

    public String getPathRule() {
        return pathRule;
    }

    public String getRegion() {
        return region;
    }

    public String getSpamPicture() {
        return spamPicture;
    }

    /**
     * Despite the is-prefix, this returns the raw int from the enableLog key; callers must compare
     * it themselves rather than treat it as a boolean.
     */
    public int isEnableLog() {
        return enableLog;
    }

    public void setBlogo(String blogo) {
        this.blogo = blogo;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setBucketAcl(int bucketAcl) {
        this.bucketAcl = bucketAcl;
    }

    public void setCdnHost(String cdnHost) {
        this.cdnHost = cdnHost;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public void setCutRule(String cutRule) {
        this.cutRule = cutRule;
    }

    public void setDefaultPicture(String defaultPicture) {
        this.defaultPicture = defaultPicture;
    }

    public void setDissolve(String dissolve) {
        this.dissolve = dissolve;
    }

    public void setDx(String dx) {
        this.dx = dx;
    }

    public void setDy(String dy) {
        this.dy = dy;
    }

    public void setEnableLog(int enableLog) {
        this.enableLog = enableLog;
    }

    public void setGravity(String gravity) {
        this.gravity = gravity;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIsMustUpload(int isMustUpload) {
        this.isMustUpload = isMustUpload;
    }

    public void setIsSpam(int isSpam) {
        this.isSpam = isSpam;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPathRule(String pathRule) {
        this.pathRule = pathRule;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSpamPicture(String spamPicture) {
        this.spamPicture = spamPicture;
    }
}
