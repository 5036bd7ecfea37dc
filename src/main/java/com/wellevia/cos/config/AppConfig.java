/*
 * Holds an app id, app key and channel as mutable strings. The constructor takes the channel as an
 * int and stores its decimal text, so 7 becomes "7". setChannel accepts any string afterwards, and
 * toString prints all three values.
 */
package com.wellevia.cos.config;

public class AppConfig {
    private String appId;
    private String appKey;
    private String channel;

    public AppConfig(String id,String key, int c) {
        appId = id;
        appKey = key;
        channel = String.valueOf(c);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        return "AppConfig{" +
            "appId='" + appId + '\'' +
            ", appKey='" + appKey + '\'' +
            ", channel='" + channel + '\'' +
            '}';
    }
}
