/*
 * Models a response whose "userTokenList" array reports, for each user id and token, its login
 * type and whether the token has expired. Gson fills it, and nothing here offers setters.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TokenResults {

    /**
     * userTokenList
     */
    @Expose
    @SerializedName("userTokenList")
    private List<TokenStatus> userTokenList;

    public List<TokenStatus> getUserTokenList() {
        return userTokenList;
    }

    /**
     * The fields are package-private, so code in this package can read them without the getters.
     */
    public static class TokenStatus {

        /**
         * userId
         */
        @Expose
        @SerializedName("userId")
        String userId;

        /**
         * token
         */
        @Expose
        @SerializedName("token")
        String token;

        /**
         * expire, 1: token expired
         */
        @Expose
        @SerializedName("expire")
        int expire;

        /**
         * loginType
         */
        @Expose
        @SerializedName("loginType")
        int loginType;

        @Override
        public String toString() {
            return "TokenStatus{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", expire=" + expire +
                ", loginType=" + loginType +
                '}';
        }

        public int getExpire() {
            return expire;
        }

        public int getLoginType() {
            return loginType;
        }

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * True only when expire equals 1. A value of 0, any other number, or a missing key (which
         * leaves the int at its default 0) gives false.
         */
        public boolean isExpire() {
            return expire == 1;
        }
    }
}
