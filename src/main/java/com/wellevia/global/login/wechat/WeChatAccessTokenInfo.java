/*
 * Gson mapping of the JSON returned when a WeChat authorization code is exchanged for a token;
 * WeChatLoginPlatform reads only the access token and openid from it, to judge success and to
 * build the user-info request.
 */
package com.wellevia.global.login.wechat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeChatAccessTokenInfo {

    @SerializedName("access_token")
    @Expose
    private String accessToken;
    /**
     * Gson leaves this at 0 when the field is absent, such as in an error body.
     */
    @SerializedName("expires_in")
    @Expose
    private long expiresIn;
    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;
    @SerializedName("openid")
    @Expose
    private String openId;
    @SerializedName("scope")
    @Expose
    private String scope;

    @Override
    public String toString() {
        return "AccessTokenInfo{" +
                "access_token='" + accessToken + '\'' +
                ", expires_in=" + expiresIn +
                ", refresh_token='" + refreshToken + '\'' +
                ", openid='" + openId + '\'' +
                ", scope='" + scope + '\'' +
                '}';
    }

    /**
     * Null when the body was an error response; the caller treats null or empty as a failed
     * exchange.
     */
    public String getAccessToken() {
        return this.accessToken;
    }

    public String getOpenId() {
        return this.openId;
    }
}
