/*
 * Gson model of the token endpoint's JSON reply, where each serialized name maps a response key
 * onto a private field and only the access token is read back, through its getter.
 */
package com.wellevia.global.login.huawei;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class HwAccessToken {

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("id_token")
    @Expose
    private String idToken;

    @SerializedName("scope")
    @Expose
    private String scope;

    @SerializedName("token_type")
    @Expose
    private String tokenType;

    @Override
    public String toString() {
        // Prints all four fields in quotes, so a field left null by Gson shows as 'null'.
        return "HwAccessToken{" +
                "accessToken='" + accessToken + '\'' +
                ", idToken='" + idToken + '\'' +
                ", scope='" + scope + '\'' +
                ", tokenType='" + tokenType + '\'' +
                '}';
    }

    public String getAccessToken() {
        return accessToken;
    }
}
