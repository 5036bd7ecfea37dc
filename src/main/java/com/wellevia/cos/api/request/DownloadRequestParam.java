/*
 * Describes one download: the storage path and unique file name are required up front, the rest is
 * set through chained Builder setters, and build() copies them into an object that exposes only
 * getters. The constructor fills the shared base fields and the download-only ones, but leaves
 * absolutePath, fileCommonInfo, appId and appKey null.
 */
package com.wellevia.cos.api.request;

import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.config.RuleConfig;

public class DownloadRequestParam extends BaseRequestParam {
    /**
     * 图片裁切规则
     */
    private String cutRule;

    /**
     * 禁忌图片
     */
    private String spamPicture;

    /**
     * 默认图片
     */
    private String defaultPicture;

    private String uid;

    /**
     * Passed through unchanged with no range check; an untouched builder leaves both bucketAcl and
     * isEncrypt at 0.
     */
    private int bucketAcl;

    /**
     * 是否加密
     */
    private int isEncrypt;
    private String token;

    private String uniqueIdentifier;

    /**
     * Copies every builder field. Only apiType is normalised: null or empty becomes "0", so
     * setApiType("") yields "0". businessFolder is copied as given, so setBusinessFolder(null)
     * leaves it null despite the builder's default.
     */
    private DownloadRequestParam(Builder builder) {
        this.cosPath = builder.cosPath;
        this.businessFolder = builder.businessFolder;
        this.apiType = TextUtils.isEmpty(builder.apiType) ? "0" : builder.apiType;
        this.uniFileName = builder.uniFileName;
        this.cutRule = builder.cutRule;
        this.ruleConfig = builder.ruleConfig;
        this.uid = builder.uid;
        this.bucketAcl = builder.bucketAcl;
        this.isEncrypt = builder.isEncrypt;
        this.signResult = builder.signResult;
        this.token = builder.token;
        this.uniqueIdentifier = builder.uniqueIdentifier;
        this.spamPicture = builder.spamPicture;
        // Logs the spam picture value at debug level each time a download parameter is built.
        Logger.d("downloadByParam spamPicture = " + spamPicture);
        this.defaultPicture = builder.defaultPicture;
    }

    public String getCutRule() {
        return cutRule;
    }

    public String getSpamPicture() {
        return spamPicture;
    }

    public String getDefaultPicture() {
        return defaultPicture;
    }

    public String getUid() {
        return uid;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public String getToken() {
        return token;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public int getBucketAcl() {
        return bucketAcl;
    }

    /**
     * Collects download settings; each setter returns this so calls can be chained, and every
     * build() call produces a new object from the current values.
     */
    public static final class Builder {
        private int isEncrypt;

        private String cosPath;

        /**
         * Starts as "0", but this default holds only if setBusinessFolder is never called, since
         * the constructor does not re-check this field.
         */
        private String businessFolder = "0";

        private String apiType = "0";

        private String uniFileName;

        private String cutRule;

        private String spamPicture;

        private String defaultPicture;

        private RuleConfig ruleConfig;

        private String uid;

        private int bucketAcl;

        private String token;

        private String uniqueIdentifier;

        // 临时签名信息
        private String signResult;

        /**
         * 是否是 aws 模式
         */
        private boolean awsMode;

        /**
         * cosPath and uniFileName are the only values taken here; neither is checked for null.
         */
        public Builder(String cosPath, String uniFileName) {
            this.cosPath = cosPath;
            this.uniFileName = uniFileName;
        }

        public DownloadRequestParam build() {
            return new DownloadRequestParam(this);
        }

        public Builder setBucketAcl(int bucketAcl) {
            this.bucketAcl = bucketAcl;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setDefaultPicture(String defaultPicture) {
            this.defaultPicture = defaultPicture;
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

        public Builder setCutRule(String cutRule) {
            this.cutRule = cutRule;
            return this;
        }

        public Builder setSpamPicture(String spamPicture) {
            this.spamPicture = spamPicture;
            return this;
        }

        public Builder setRuleConfig(RuleConfig ruleConfig) {
            this.ruleConfig = ruleConfig;
            return this;
        }

        public Builder setSignResult(String signResult) {
            this.signResult = signResult;
            return this;
        }

        public Builder setIsEncrypt(int isEncrypt) {
            this.isEncrypt = isEncrypt;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setUniqueIdentifier(String uniqueIdentifier) {
            this.uniqueIdentifier = uniqueIdentifier;
            return this;
        }
    }
}
