/*
 * Init settings for the GME platform, filled only through the nested Builder: each setter writes
 * straight into one config object and returns the builder for chaining, and build hands back that
 * object. Fields never set keep Java defaults: null strings, false and 0.
 */
package com.wellevia.voicesdk.impl.gme;

import com.wellevia.voicesdk.interfaces.IInitConfig;

/**
 * GME init settings. The init callback is kept as an Object: setPlatform checks that it is the
 * engine's delegate.
 */
public class GMEInitConfig implements IInitConfig {
    private String appId;
    private String appKey;
    private String appOpenId;
    private boolean debugMode;
    private int channelType;
    private Object initCallback;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppOpenId() {
        return appOpenId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public int getChannelType() {
        return channelType;
    }

    /**
     * Whatever setInitCb stored, or null if it was never called.
     */
    public Object getiInitCallback() {
        return initCallback;
    }

    public static class Builder {
        /**
         * build returns this same instance rather than a copy, so setter calls made after build
         * still change the config already handed out.
         */
        private final GMEInitConfig config = new GMEInitConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setAppOpenId(String openId) {
            config.appOpenId = openId;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            config.debugMode = debugMode;
            return this;
        }

        public Builder setChannelType(int channelType) {
            config.channelType = channelType;
            return this;
        }

        public Builder setInitCb(Object initCallback) {
            config.initCallback = initCallback;
            return this;
        }

        public GMEInitConfig build() {
            return config;
        }
    }
}
