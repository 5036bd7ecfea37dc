package com.wellevia.voicesdk.model;

/**
 * The engine's app id and key handed out by the voice auth service.
 */
public class VoiceAuthData {
    /**
     * No setters: filled when the response is parsed, and a missing field stays null.
     */
    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
