/*
 * Holds the SDK's startup settings: an int app id, a key string, a device id, a domain, a debug
 * flag and an optional nested group of ad and logging values. Outside code reads them through
 * getters only, and Builder fills them by copying its own fields into a new InitParam on each
 * build call.
 */
package com.wellevia.gateway.core.bean.param;

public class InitParam {

    private int appId;
    private String privateKey;
    private String deviceId;
    private boolean debug;
    private String domain;

    /**
     * Null unless Builder.setDfgaParam was given one, so callers of getDfgaParam must handle null.
     */
    private DfgaParam dfgaParam;

    public int getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DfgaParam getDfgaParam() {
        return dfgaParam;
    }

    public String getDomain() {
        return domain;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public boolean isDebug() {
        return debug;
    }

    @Override
    public String toString() {
        return "InitParam{" +
                "appId=" + appId +
                ", privateKey='" + privateKey + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", domain='" + domain + '\'' +
                ", debug=" + debug +
                ", dfgaParam=" + dfgaParam +
                '}';
    }

    /**
     * Every setter returns this for chaining; unset values keep Java defaults, so build() with no
     * setters gives appId 0, debug false, and null strings and dfgaParam.
     */
    public static final class Builder {
        private int appId;
        private String privateKey;
        private String deviceId;
        private String domain;
        private boolean debug;
        private String debugTagPrefix;

        private DfgaParam dfgaParam;

        /**
         * Makes a fresh InitParam on each call, so one builder can produce several; the DfgaParam
         * reference is shared, not copied, between the builder and every result.
         */
        public InitParam build() {
            InitParam param = new InitParam();
            param.appId = this.appId;
            param.privateKey = this.privateKey;
            param.deviceId = deviceId;
            param.domain = domain;
            param.debug = debug;
            param.dfgaParam = dfgaParam;
            return param;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setDebugTagPrefix(String debugTagPrefix) {
            this.debugTagPrefix = debugTagPrefix;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDfgaParam(DfgaParam dfgaParam) {
            this.dfgaParam = dfgaParam;
            return this;
        }

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setPrivateKey(String privateKey) {
            this.privateKey = privateKey;
            return this;
        }

        public Builder() {
        }
    }

    /**
     * Has no setters: every value comes from the constructor and is read back through getters.
     */
    public static class DfgaParam {
        private String afId;
        private String adId;
        private String platform;
        private int channelId;
        private int mediaId;
        private String clientLogDomain;
        private String[] logXDomains;

        /**
         * Argument order differs from field order: adId comes before afId, and platform sits
         * between channelId and mediaId, so positional calls must follow this signature exactly.
         */
        public DfgaParam(String adId, String afId, int channelId, String platform, int mediaId, String clientLogDomain, String[] logXDomains) {
            this.adId = adId;
            this.afId = afId;
            this.channelId = channelId;
            this.platform = platform;
            this.mediaId = mediaId;
            this.clientLogDomain = clientLogDomain;
            this.logXDomains = logXDomains;
        }

        public String getAdId() {
            return adId;
        }

        public String getAfId() {
            return afId;
        }

        public int getChannelId() {
            return channelId;
        }

        public String getClientLogDomain() {
            return clientLogDomain;
        }

        /**
         * Returns the array held since construction, so changes made through it show up in this
         * object.
         */
        public String[] getLogXDomains() {
            return logXDomains;
        }

        public int getMediaId() {
            return mediaId;
        }

        public String getPlatform() {
            return platform;
        }
    }

}
