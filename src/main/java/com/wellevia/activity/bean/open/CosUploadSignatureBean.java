/*
 * Extends the upload parameters with contentLength and contentMD5, built through a Builder
 * subclass whose build() creates this type. The inherited setters are overridden only to return
 * the subclass Builder, so a chain can still reach setContentLength and setContentMD5.
 */
package com.wellevia.activity.bean.open;

public class CosUploadSignatureBean extends CosUploadBean {
    public long contentLength;
    public String contentMD5;

    /**
     * Public, unlike the base constructor. super(builder) copies the shared fields and stamps
     * startTime before the two extra fields are set.
     */
    public CosUploadSignatureBean(Builder builder) {
        super(builder);
        this.contentMD5 = builder.contentMD5;
        this.contentLength = builder.contentLength;
    }

    /**
     * setAppId, setWaterMark and setWatermarkRuleExtend are not overridden and return the base
     * Builder type, so call them after the subclass-only setters in a chain. build() then still
     * creates this subclass at runtime, though its static type is CosUploadBean.
     */
    public static class Builder extends CosUploadBean.Builder {
        private String contentMD5;
        /**
         * Stays 0, and contentMD5 stays null, when not set.
         */
        private long contentLength;

        public CosUploadSignatureBean build() {
            return new CosUploadSignatureBean(this);
        }

        @Override
        public Builder setBusinessType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder setContentMD5(String contentMD5) {
            this.contentMD5 = contentMD5;
            return this;
        }

        @Override
        public Builder setCustomFileName(String customFileName) {
            this.customFileName = customFileName;
            return this;
        }

        @Override
        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        @Override
        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        @Override
        public Builder setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
            return this;
        }

        @Override
        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }
    }
}
