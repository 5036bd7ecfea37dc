/*
 * Carries the inputs of one upload: a filePath, an in-memory data array, naming fields, an upload
 * URL, watermark settings and an appId, all collected through the nested Builder. The protected
 * constructor copies every builder field and stamps startTime with System.nanoTime();
 * startUploadTime() stamps it again and returns this. Fields stay public and mutable after
 * build().
 */
package com.wellevia.activity.bean.open;

public class CosUploadBean {
    public String filePath;
    public String uuid;
    public String businessType;
    public String customFileName;
    public byte[] data;
    public String uploadUrl;
    public String waterMark;
    public String watermarkRuleExtend;

    public String appId;
    public long startTime = -1;

    protected CosUploadBean(Builder builder) {
        this.uuid = builder.uuid;
        this.businessType = builder.businessType;
        this.filePath = builder.filePath;
        // The array reference is shared rather than copied, so changes the caller makes to the
        // array after build() show up in this bean.
        this.data = builder.data;
        this.customFileName = builder.customFileName;
        this.uploadUrl = builder.uploadUrl;
        this.waterMark = builder.waterMark;
        this.watermarkRuleExtend = builder.watermarkRuleExtend;
        this.appId = builder.appId;
        // Overwrites the -1 initializer, so startTime is a nanoTime() reading taken at
        // construction.
        this.startTime = System.nanoTime();
    }

    public CosUploadBean startUploadTime() {
        this.startTime = System.nanoTime();
        return this;
    }

    @Override
    public String toString() {
        return "CosUploadBean{" +
                "filePath='" + filePath + '\'' +
                ", uuid='" + uuid + '\'' +
                ", businessType='" + businessType + '\'' +
                ", uniFileName='" + customFileName + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

    /**
     * Every setter returns this for chaining; unset fields stay null, and build() does no
     * validation.
     */
    public static class Builder {
        protected String uuid;
        protected String businessType;
        protected String filePath;
        protected byte[] data;
        protected String customFileName;
        protected String uploadUrl;
        protected String appId;
        protected String waterMark;
        protected String watermarkRuleExtend;

        public Builder() {
        }

        public CosUploadBean build() {
            return new CosUploadBean(this);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setBusinessType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder setCustomFileName(String customFileName) {
            this.customFileName = customFileName;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setWaterMark(String waterMark) {
            this.waterMark = waterMark;
            return this;
        }

        public Builder setWatermarkRuleExtend(String watermarkRuleExtend) {
            this.watermarkRuleExtend = watermarkRuleExtend;
            return this;
        }
    }
}
