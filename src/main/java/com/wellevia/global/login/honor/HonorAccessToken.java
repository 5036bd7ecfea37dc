/*
 * Holds the JSON token response for an exchanged Honor authorization code, mapped by Gson through
 * the SerializedName keys; only the access token and the id_token JWT are read back through
 * getters.
 */
package com.wellevia.global.login.honor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 荣耀授权码换取的 token 信息
 */
public final class HonorAccessToken {

    @SerializedName("access_token") @Expose
    private String accessToken;

    @SerializedName("refresh_token") @Expose
    private String refreshToken;

    /** 授权范围 */
    @SerializedName("scope") @Expose
    private String scope;

    @SerializedName("token_type") @Expose
    private String tokenType;

    /** 过期时间 */
    @SerializedName("expires_in") @Expose
    private int expiresIn;

    /**
     * JWT，包含用户的昵称、邮箱、头像等声明
     */
    @Expose
    @SerializedName("id_token")
    private String IdToken;


    @Override
    public String toString() {
        return "HonorAccessToken{" +
                "accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", scope='" + scope + '\'' +
                ", tokenType='" + tokenType + '\'' +
                ", expiresIn=" + expiresIn +
                ", idToken='" + IdToken + '\'' +
                '}';
    }

    public String getAccessToken() {
        return accessToken;
    }


    public String getIdToken() {
        return IdToken;
    }

}
