/* Stand-in for the VK Android SDK's access token. */
package com.vk.api.sdk.auth;

public class VKAccessToken {
    private final String userId;
    private final String accessToken;
    private final String email;

    public VKAccessToken(String userId, String accessToken, String email) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }
}
