/*
 * Holds the settings handed to DfgaPlatform.initAppInfo. Values are gathered on the nested
 * Builder, whose setters each return the builder for chaining. build() then copies every builder
 * field, one by one, into a new config through the private constructor, so a config can only be
 * made through the builder. The builder starts with region MAIN_LAND, debugMode false and a 20 MiB
 * dbSize, and every other field keeps its Java default until set. The config's fields stay public,
 * so code holding a config can still change them after build; equals, hashCode and toString let
 * configs be compared, hashed and logged.
 */
package com.wellevia.dfga.sdk;

import com.wellevia.dfga.sdk.utils.IProguard;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * 配置bean.
 * 不了解的字段,不要去设置,否则可能会导致出错.
 */
public class DfgaConfig implements IProguard, Serializable {
    /**
     * Region for data collection; it is MAIN_LAND unless the builder was given another value,
     * including null if setAccessType(null) was called.
     */
    public AccessType accessType;
    /**
     * 三方渠道的id
     */
    public String adId;
    /**
     * 三方渠道的id
     */
    public String afId;
    /**
     * 应用的ID
     */
    public int appId;
    /**
     * 是否为测试数据
     */
    public boolean debugMode;
    /**
     * 数据收集所在的渠道id
     */
    public int channelId;
    /**
     * 客户日志上报域名
     */
    public String clientLogDomain;

    @Deprecated
    public String cid;
    @Deprecated
    public String eid;

    /**
     * Holds the same array object the caller passed to setLogxDomain, so later writes to that
     * array are visible through this config.
     */
    public String[] logxDomain;
    /**
     * AD日志与监测所属的ID
     */
    public int mediaId;
    /**
     * AD日志与监测所属的platform（Android,IOS）
     */
    public String platform;
    /**
     * Filled from Builder.setOnGetUUID; it is null when that setter was never called.
     */
    public IDfgaCommonCallback<String> onGetUUIDCallback;
    /**
     * OA ID
     */
    @Deprecated
    public String oaId;

    @Deprecated
    public String taskVersion;
    @Deprecated
    public int taskId;
    @Deprecated
    public int oneAppId;
    /**
     * 最大能缓存的日志大小
     */
    @Deprecated
    public int dbSize;

    /**
     * Private, so Builder.build() is the only way to create a config, and each field comes
     * straight from the builder's current value with no checks or defaults applied here.
     */
    private DfgaConfig(Builder builder) {
        this.appId = builder.appId;
        this.channelId = builder.channelId;
        this.accessType = builder.accessType;
        this.clientLogDomain = builder.clientLogDomain;
        this.logxDomain = builder.logxDomain;
        this.adId = builder.adId;
        this.afId = builder.afId;
        this.platform = builder.platform;
        this.mediaId = builder.mediaId;
        this.debugMode = builder.debugMode;
        this.onGetUUIDCallback = builder.callback;
        this.taskVersion = builder.taskVersion;
        this.oaId = builder.oaId;
        this.oneAppId = builder.oneAppId;
        this.dbSize = builder.dbSize;
        this.taskId = builder.taskId;
        this.cid = builder.cid;
        this.eid = builder.eid;
    }

    /**
     * Two configs are equal only when both are exactly DfgaConfig (getClass, not instanceof).
     * Primitives and the enum are compared with ==, and strings and the callback with
     * Objects.equals, so two null fields count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DfgaConfig that = (DfgaConfig) o;
        return appId == that.appId
                && channelId == that.channelId
                && mediaId == that.mediaId
                && debugMode == that.debugMode
                && oneAppId == that.oneAppId
                && taskId == that.taskId
                && dbSize == that.dbSize
                && Objects.equals(platform, that.platform)
                && Objects.equals(adId, that.adId)
                && Objects.equals(afId, that.afId)
                && accessType == that.accessType
                && Objects.equals(onGetUUIDCallback, that.onGetUUIDCallback)
                && Objects.equals(taskVersion, that.taskVersion)
                && Objects.equals(oaId, that.oaId)
                && Objects.equals(cid, that.cid)
                && Objects.equals(eid, that.eid);
    }

    /**
     * Arrays.hashCode hashes the logxDomain contents rather than the array identity, so two arrays
     * holding the same domains give the same hash, and a null array hashes to 0.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                appId,
                channelId,
                clientLogDomain,
                Arrays.hashCode(logxDomain),
                platform,
                mediaId,
                adId,
                afId,
                debugMode,
                accessType,
                onGetUUIDCallback,
                oneAppId,
                taskId,
                taskVersion,
                oaId,
                dbSize,
                cid,
                eid);
    }

    /**
     * Arrays.toString prints the domain list's contents, for example "[a, b]", instead of the
     * array's identity string.
     */
    @Override
    public String toString() {
        return "DfgaConfig{"
                + "taskId="
                + taskId
                + ", appId="
                + appId
                + ", channelId="
                + channelId
                + ", taskVersion='"
                + taskVersion
                + '\''
                + ", accessType="
                + accessType
                + ", oaId='"
                + oaId
                + '\''
                + ", adId='"
                + adId
                + '\''
                + ", afId='"
                + afId
                + '\''
                + ", oneAppId="
                + oneAppId
                + ", platform='"
                + platform
                + '\''
                + ", mediaId="
                + mediaId
                + ", dbSize="
                + dbSize
                + ", debugMode="
                + debugMode
                + ", clientLogDomain='"
                + clientLogDomain
                + '\''
                + ", logxDomain="
                + Arrays.toString(logxDomain)
                + ", cid='"
                + cid
                + '\''
                + ", eid='"
                + eid
                + '\''
                + '}';
    }

    /**
     * Mutable and not thread-safe; it can be reused, and each build() makes a fresh config from
     * whatever values the builder holds at that moment.
     */
    public static class Builder implements IProguard {

        @Expose
        private AccessType accessType = AccessType.MAIN_LAND;
        /**
         * 三方相关id
         */
        @Expose
        private String adId;
        @Expose
        private String afId;
        @Expose
        private int appId;

        @Expose
        private IDfgaCommonCallback<String> callback;
        @Expose
        private int channelId;
        @Expose
        private String clientLogDomain;

        /**
         * The array is stored by reference, and build() passes the same reference on to the
         * config.
         */
        @Expose
        private String[] logxDomain;

        @Expose
        public int mediaId;

        @Expose
        public String platform;

        @Expose
        private boolean debugMode = false;

        @Expose
        private int taskId;

        @Expose
        private String taskVersion;
        @Expose
        private String oaId;
        @Expose
        private int oneAppId;
        /**
         * Default of 20 * 1024 * 1024 = 20,971,520; setDbSize can replace it only while debugMode
         * is already true.
         */
        @Expose
        private int dbSize = 20 * 1024 * 1024;
        @Expose
        private String cid;
        @Expose
        private String eid;

        /**
         * 构造配置建造者,一旦build之后,不能动态调整
         *
         */
        public Builder() {}

        /**
         * Can be called more than once; each call returns a new config, but any logxDomain array
         * and callback object are shared between them.
         */
        public DfgaConfig build() {
            return new DfgaConfig(this);
        }

        public Builder setAccessType(AccessType accessType) {
            this.accessType = accessType;
            return this;
        }

        /**
         * 三方渠道相关
         *
         * @param adId AD_ID
         * @return this
         */
        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        /**
         * 三方渠道相关
         *
         * @param afId AF_ID
         * @return this
         */
        public Builder setAfId(String afId) {
            this.afId = afId;
            return this;
        }

        /**
         * 设置此次数据收集的app id
         *
         * @param appId 应用id
         * @return this
         */
        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        /**
         * 设置渠道id
         *
         * @param channelId 渠道id
         * @return this
         */
        public Builder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        @Deprecated
        public Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        /**
         * 设置客户上报的domain
         *
         * @param clientLogDomain 客户日志上报域名
         * @return this
         */
        public Builder setClientLogDomain(String clientLogDomain) {
            this.clientLogDomain = clientLogDomain;
            return this;
        }

        /**
         * 设置最大能缓存多少日志, 仅在debugMode下生效
         *
         * @param dbSize 数据库大小
         * @return this
         */
        @Deprecated
        public Builder setDbSize(int dbSize) {
            // The check reads debugMode at call time, so setDebugMode(true) must come first: new
            // Builder().setDbSize(1024).setDebugMode(true) keeps 20,971,520, while
            // setDebugMode(true).setDbSize(1024) stores 1024.
            if (this.debugMode) {
                this.dbSize = dbSize;
            }
            return this;
        }

        /**
         * 设置是否为测试数据(区分生产环境)
         *
         * @param debugMode 是否为测试数据
         * @return this
         */
        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        @Deprecated
        public Builder setEid(String eid) {
            this.eid = eid;
            return this;
        }

        /**
         * 设置客户上报的domain
         *
         * @param logxDomain 客户日志上报域名
         * @return this
         */
        public Builder setLogxDomain(String[] logxDomain) {
            // No copy is made, so the caller should not change the array after passing it in.
            this.logxDomain = logxDomain;
            return this;
        }

        /**
         * AD日志与监测所属的ID
         *
         * @param mediaId 商业化渠道代码
         * @return this
         */
        public Builder setMediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        @Deprecated
        public Builder setOaId(String oaId) {
            this.oaId = oaId;
            return this;
        }

        /**
         * 针对uuid的获取,设置uuid的回调
         *
         * @param callback 回调
         * @return this
         */
        public Builder setOnGetUUID(IDfgaCommonCallback<String> callback) {
            // Stored as is and copied into the config's onGetUUIDCallback by build().
            this.callback = callback;
            return this;
        }

        @Deprecated
        public Builder setOneAppId(int oneAppId) {
            this.oneAppId = oneAppId;
            return this;
        }

        /**
         * 设置AD日志与监测所属的platform
         *
         * <p>（Android,iOS）
         *
         * @param platform 监测所属的platform
         * @return this
         */
        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        /**
         * 此次收集数据属于哪一个任务id
         *
         * @param taskId 任务id
         * @return this
         */
        @Deprecated
        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        /**
         * 服务器的版本
         *
         * @param taskVersion 任务版本
         * @return this
         */
        @Deprecated
        public Builder setTaskVersion(String taskVersion) {
            this.taskVersion = taskVersion;
            return this;
        }
    }
}
