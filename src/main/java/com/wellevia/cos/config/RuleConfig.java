/*
 * Holds one JSON rule object, which Gson fills from the keys named in @SerializedName. Every field
 * carries @Expose, so it is kept by a Gson configured to require that annotation. Keys missing
 * from the JSON leave strings null and the two int fields 0. Like CosConfig it has bucket, region
 * and host fields, and it adds picture, path and cut rules plus two int flags stored as received.
 */
package com.wellevia.cos.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RuleConfig {

    @Expose
    @SerializedName("bucket")
    private String bucket;

    @Expose
    @SerializedName("bucketAcl")
    private String bucketAcl;
    /**
     * The field and its accessors are spelled cndHost, but the JSON key is "cdnHost". Renaming the
     * field keeps parsing intact; changing the annotation value breaks it.
     */
    @Expose
    @SerializedName("cdnHost")
    private String cndHost;

    @Expose
    @SerializedName("cutRule")
    private String cutRule;
    @Expose
    @SerializedName("defaultPicture")
    private String defaultPicture;

    @Expose
    @SerializedName("fullCdnHost")
    private String fullCdnHost;

    @Expose
    @SerializedName("fullUploadHost")
    private String fullUploadHost;
    /**
     * isSpam and isUpload hold whatever integer the JSON carries; this class gives no meaning to
     * particular values.
     */
    @Expose
    @SerializedName("isSpam")
    private int isSpam;

    @Expose
    @SerializedName("isUpload")
    private int isUpload;

    /**
     * pathRule and cutRule are kept as opaque strings; nothing in this class interprets them.
     */
    @Expose
    @SerializedName("pathRule")
    private String pathRule;

    @Expose
    @SerializedName("region")
    private String region;
    @Expose
    @SerializedName("spamPicture")
    private String spamPicture;

    @Expose
    @SerializedName("uploadHost")
    private String uploadHost;

    public String getBucket() {
        return bucket;
    }

    public String getBucketAcl() {
        return bucketAcl;
    }

    public String getCndHost() {
        return cndHost;
    }

    public String getCutRule() {
        return cutRule;
    }

    public String getDefaultPicture() {
        return defaultPicture;
    }

    public String getFullCdnHost() {
        return fullCdnHost;
    }

    public String getFullUploadHost() {
        return fullUploadHost;
    }

    public int getIsSpam() {
        return isSpam;
    }

    public int getIsUpload() {
        return isUpload;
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

    public String getUploadHost() {
        return uploadHost;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setBucketAcl(String bucketAcl) {
        this.bucketAcl = bucketAcl;
    }

    public void setCndHost(String cndHost) {
        this.cndHost = cndHost;
    }

    public void setCutRule(String cutRule) {
        this.cutRule = cutRule;
    }

    public void setDefaultPicture(String defaultPicture) {
        this.defaultPicture = defaultPicture;
    }

    public void setFullCdnHost(String fullCdnHost) {
        this.fullCdnHost = fullCdnHost;
    }

    public void setFullUploadHost(String fullUploadHost) {
        this.fullUploadHost = fullUploadHost;
    }

    public void setIsSpam(int isSpam) {
        this.isSpam = isSpam;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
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

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    /**
     * Prints only six fields: the two int flags, cutRule, the two picture fields and cndHost. It
     * leaves out bucket, bucketAcl, region, pathRule and the three upload and CDN host fields.
     */
    @Override
    public String toString() {
        return "RuleConfig{" +
            "isSpam=" + isSpam +
            ", isUpload=" + isUpload +
            ", cutRule='" + cutRule + '\'' +
            ", defaultPicture='" + defaultPicture + '\'' +
            ", spamPicture='" + spamPicture + '\'' +
            ", cndHost='" + cndHost + '\'' +
            '}';
    }
}
