/*
 * Holds one access token string that Gson reads from the apjAccessToken key. The getter and setter
 * expose it, and toString prints it.
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApjTokenResultBean {

    @SerializedName("apjAccessToken")
    @Expose
    private String apjAccessToken;

    @Override
    public String toString() {
        return "ApjTokenResultBean{" +
                "apjAccessToken='" + apjAccessToken + '\'' +
                '}';
    }

    public String getApjAccessToken() {
        return apjAccessToken;
    }

    public void setApjAccessToken(String apjAccessToken) {
        this.apjAccessToken = apjAccessToken;
    }
}
