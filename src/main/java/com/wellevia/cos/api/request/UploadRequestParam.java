/*
 * Describes one upload. The Builder takes uid and storage path up front and optional values
 * through chained setters, and build() copies them into the object. The second Builder constructor
 * copies an existing parameter back into a Builder, so a caller can change a few values and build
 * a new one. Unlike the download variant it also carries appId, appKey, the file info and a
 * watermark, and watermark and awsMode stay writable after build.
 */
package com.wellevia.cos.api.request;

import android.text.TextUtils;

import com.wellevia.cos.config.RuleConfig;

public class UploadRequestParam extends BaseRequestParam {

    private String uid;

    private int bucketAcl;

    private String watermark;

    private boolean awsMode;

    /**
     * Both businessFolder and apiType fall back to "0" when null or empty, so
     * setBusinessFolder("") results in "0". The builder's tmpSecret is stored as the base
     * signResult, and ruleConfig and fileCommonInfo are kept as the same objects the builder held.
     */
    private UploadRequestParam(Builder builder) {
        this.uid = builder.uid;
        this.cosPath = builder.cosPath;
        this.businessFolder = TextUtils.isEmpty(builder.businessFolder) ? "0" : builder.businessFolder;
        this.apiType = TextUtils.isEmpty(builder.apiType) ? "0" : builder.apiType;
        this.uniFileName = builder.uniFileName;
        this.signResult = builder.tmpSecret;
        this.absolutePath = builder.absolutePath;
        this.ruleConfig = builder.ruleConfig;
        this.fileCommonInfo = builder.fileCommonInfo;
        this.bucketAcl = builder.bucketAcl;
        this.watermark = builder.watermark;
        this.awsMode = builder.awsMode;
        this.appId = builder.appId;
        this.appKey = builder.appKey;
    }

    public int getBucketAcl() {
        return bucketAcl;
    }

    public String getUid() {
        return uid;
    }

    public String getWatermark() {
        return watermark;
    }

    public boolean isAwsMode() {
        return awsMode;
    }

    /**
     * One of two setters on a built object; a change here is seen by every holder of this
     * instance.
     */
    public void setAwsMode(boolean awsMode) {
        this.awsMode = awsMode;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public static final class Builder {

        private String uid;

        private String cosPath;

        /**
         * Starts as "0"; even if a setter clears it, the constructor restores "0".
         */
        private String businessFolder = "0";

        private String apiType = "0";

        private String uniFileName;

        private String absolutePath;

        private RuleConfig ruleConfig;

        private String tmpSecret;

        private FileCommonInfo fileCommonInfo;

        private int bucketAcl;

        private String watermark;

        /**
         * 是否采用 aws 模式上传文件
         */
        private boolean awsMode;

        private String appId;

        private String appKey;

        /**
         * uid and cosPath are the only constructor values; neither is checked for null.
         */
        public Builder(String uid, String cosPath) {
            this.uid = uid;
            this.cosPath = cosPath;
        }

        /**
         * Copies every field of an existing parameter, including signResult into tmpSecret.
         * Because businessFolder and apiType were already normalised, a rebuilt copy keeps the
         * same values.
         */
        public Builder(UploadRequestParam uploadRequestParam) {
            this.uid = uploadRequestParam.getUid();
            this.businessFolder = uploadRequestParam.getBusinessFolder();
            this.apiType = uploadRequestParam.getApiType();
            this.uniFileName = uploadRequestParam.getUniFileName();
            this.cosPath = uploadRequestParam.getCosPath();
            this.tmpSecret = uploadRequestParam.getSignResult();
            this.absolutePath = uploadRequestParam.getAbsolutePath();
            this.ruleConfig = uploadRequestParam.getRuleConfig();
            this.fileCommonInfo = uploadRequestParam.getFileCommonInfo();
            this.bucketAcl = uploadRequestParam.getBucketAcl();
            this.watermark = uploadRequestParam.getWatermark();
            this.awsMode = uploadRequestParam.isAwsMode();
            this.appId = uploadRequestParam.getAppId();
            this.appKey = uploadRequestParam.getAppKey();
        }

        public UploadRequestParam build() {
            return new UploadRequestParam(this);
        }

        public Builder setCosPath(String cosPath) {
            this.cosPath = cosPath;
            return this;
        }

        public Builder setBusinessFolder(String businessFolder) {
            this.businessFolder = businessFolder;
            return this;
        }

        public Builder setApiType(String apiType) {
            this.apiType = apiType;
            return this;
        }

        public Builder setUniFileName(String uniFileName) {
            this.uniFileName = uniFileName;
            return this;
        }

        public Builder setAbsolutePath(String absolutePath) {
            this.absolutePath = absolutePath;
            return this;
        }

        public Builder setRuleConfig(RuleConfig ruleConfig) {
            this.ruleConfig = ruleConfig;
            return this;
        }

        /**
         * The temporary secret given here ends up in getSignResult() of the built parameter.
         */
        public Builder setTmpSecret(String tmpSecret) {
            this.tmpSecret = tmpSecret;
            return this;
        }

        public Builder setBucketAcl(int bucketAcl) {
            this.bucketAcl = bucketAcl;
            return this;
        }

        public Builder setFileCommonInfo(FileCommonInfo fileCommonInfo) {
            this.fileCommonInfo = fileCommonInfo;
            return this;
        }

        /**
         * The only way to set the awsMode flag before build; the value is read back through
         * isAwsMode().
         */
        public Builder setIsAswMode(boolean isAwsMode) {
            this.awsMode = isAwsMode;
            return this;
        }

        public Builder setWaterMark(String watermark) {
            this.watermark = watermark;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }
    }
}
