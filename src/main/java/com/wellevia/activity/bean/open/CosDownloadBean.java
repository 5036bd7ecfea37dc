/*
 * Holds the download parameters, which the nested Builder collects and the protected constructor
 * copies into public, mutable fields. At construction it derives downUrlAddress from url,
 * businessType and customFileName, and stamps startTime with System.nanoTime();
 * startDownloadTime() can stamp it again later. needFilePath chooses between receiving a file path
 * and receiving bytes, and is set through Builder.setReceiveType with PATH_RECEIVE or
 * BYTE_RECEIVE. The builder does not set enableCalculateTime, so it stays off until
 * setEnableCalculateTime is called separately.
 */
package com.wellevia.activity.bean.open;

import android.text.TextUtils;

/**
 * @Description: cos 下载参数实体
 */
public class CosDownloadBean {
    /**
     * 返回文件路径
     */
    public final static int PATH_RECEIVE = 0;
    /**
     * 返回byte数据
     */
    public final static int BYTE_RECEIVE = 1;

    public String uuid;
    public String businessType;
    public String url;
    public String customFileName;
    public String pathPrefix;
    public String cutRule;
    public String filePath;
    public String uniqueIdentifier;
    /**
     * Defaults to true, but the constructor always replaces it with the builder's value, which
     * also defaults to true.
     */
    public boolean needFilePath = true;
    public boolean downUrlAddress = false;
    /**
     * The -1 initializer never survives construction, because the constructor overwrites it with
     * System.nanoTime(). The value is a monotonic nanosecond reading, so it only means something
     * as a difference against another nanoTime() call.
     */
    public long startTime = -1;

    private boolean enableCalculateTime = false;

    protected CosDownloadBean(Builder builder) {
        this.uuid = builder.uuid;
        this.businessType = builder.businessType;
        this.url = builder.url;
        this.needFilePath = builder.needFilePath;
        this.customFileName = builder.customFileName;
        this.pathPrefix = builder.pathPrefix;
        this.cutRule = builder.cutRule;
        this.filePath = builder.filePath;
        this.uniqueIdentifier = builder.uniqueIdentifier;

        // Computed once here and not updated if url, businessType or customFileName change later.
        // It is false only when url is empty and at least one of businessType and customFileName
        // is empty. For example, url null with businessType "a" and customFileName null gives
        // false; url empty with both names set gives true; any non-empty url gives true.
        downUrlAddress = TextUtils.isEmpty(url) && (TextUtils.isEmpty(businessType) || TextUtils.isEmpty(customFileName)) ? false : true;
        startTime = System.nanoTime();
    }

    public boolean isEnableCalculateTime() {
        return enableCalculateTime;
    }

    /**
     * @param enableCalculateTime 1 表示开启
     */
    public void setEnableCalculateTime(int enableCalculateTime) {
        // Only the value 1 turns timing on; 0, 2 or any negative number leave it off.
        this.enableCalculateTime = enableCalculateTime == 1;
    }

    /**
     * Stamps startTime again so timing runs from this call rather than from construction, and
     * returns this for chaining.
     */
    public CosDownloadBean startDownloadTime() {
        startTime = System.nanoTime();
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("CosDownloadBean{");
        builder.append("uuid='").append(uuid).append('\'');
        builder.append(", businessType='").append(businessType).append('\'');
        builder.append(", customFileName='").append(customFileName).append('\'');
        builder.append(", pathPrefix='").append(pathPrefix).append('\'');
        builder.append(", cutRule='").append(cutRule).append('\'');
        builder.append(", url='").append(url).append('\'');
        builder.append(", needFilePath=").append(needFilePath);
        builder.append(", downUrlAddress=").append(downUrlAddress);
        builder.append(", filePath='").append(filePath).append('\'');
        builder.append(", uniqueIdentifier='").append(uniqueIdentifier).append('\'');
        builder.append('}');

        return builder.toString();
    }

    public static class Builder {
        protected String uuid;
        protected String businessType;
        protected String url;
        protected boolean needFilePath = true;
        protected String pathPrefix;
        protected String customFileName;
        protected String filePath;
        protected String cutRule;
        protected String uniqueIdentifier;

        public Builder() {
        }

        public CosDownloadBean build() {
            return new CosDownloadBean(this);
        }

        public Builder setBusinessType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder setCustomFileName(String customFileName) {
            this.customFileName = customFileName;
            return this;
        }

        public Builder setCutRule(String cutRule) {
            this.cutRule = cutRule;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setPathPrefix(String pathPrefix) {
            this.pathPrefix = pathPrefix;
            return this;
        }

        /**
         * @param receiveType PATH_RECEIVE 或 BYTE_RECEIVE
         * @return
         */
        public Builder setReceiveType(int receiveType) {
            // Any value other than BYTE_RECEIVE, including unknown ones, keeps needFilePath true.
            this.needFilePath = receiveType == CosDownloadBean.BYTE_RECEIVE ? false : true;
            return this;
        }

        public Builder setUniqueIdentifier(String uniqueIdentifier) {
            this.uniqueIdentifier = uniqueIdentifier;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }
    }
}
