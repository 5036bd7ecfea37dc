/*
 * Wraps the "tokens" array of a JSON response as a list of saved logins and turns each entry into
 * a DeviceToken. sortByTimeDesc reorders the held list by lastLoginTime and hands it back.
 * Token.toDeviceToken maps one entry's server fields to the client record: it converts the uid to
 * text, replaces a null name or avatar with an empty string and picks a type from loginType. The
 * list is shared, so callers of getTokens and sortByTimeDesc receive the same object the bean
 * holds.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.global.bridge.commom.Constant;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TokenList {

    /**
     * List<Token> tokens
     */
    @Expose
    @SerializedName("tokens")
    private List<Token> tokens;

    /**
     * Returns a fresh empty list when tokens is null or empty, so callers need no null check.
     * Otherwise it sorts the bean's own list in place and returns that same list, so later
     * getTokens calls see the new order and edits by the caller change the bean.
     */
    public List<Token> sortByTimeDesc() {
        if (tokens == null || tokens.isEmpty()) {
            return new ArrayList<>(0);
        }
        Collections.sort(tokens, (token, token1) -> {
            if (token.getLastLoginTime() > token1.getLastLoginTime()) {
                return -1;
            }
            return 0;
        });
        return tokens;
    }

    @Override
    public String toString() {
        return "TokenList{" +
            "tokens=" + tokens +
            '}';
    }

    public List<Token> getTokens() {
        return tokens;
    }

    /**
     * One stored login as the server sends it; Gson fills it from the SerializedName keys, and the
     * setters allow building one by hand.
     */
    public static class Token {

        /**
         * String token
         */
        @Expose
        @SerializedName("token")
        private String token;

        /**
         * int loginType. 0: game account, otherwise a third-party login
         */
        @Expose
        @SerializedName("loginType")
        private int loginType;

        /**
         * String username
         */
        @Expose
        @SerializedName("username")
        private String username;

        /**
         * int uid
         */
        @Expose
        @SerializedName("uid")
        private int uid;

        /**
         * String avatar
         */
        @Expose
        @SerializedName("avatar")
        private String avatar;

        /**
         * int lastLoginTime
         */
        @Expose
        @SerializedName("lastLoginTime")
        private int lastLoginTime;

        /**
         * int loginCount
         */
        @Expose
        @SerializedName("loginCount")
        private int loginCount;

        /**
         * Creates a new DeviceToken on each call and leaves this Token unchanged. The int uid
         * becomes its decimal text, so uid 1024 becomes "1024"; token, lastLoginTime and
         * loginCount are copied as they are.
         */
        public DeviceToken toDeviceToken() {
            DeviceToken deviceToken = new DeviceToken();
            deviceToken.setUid(Integer.toString(getUid()));
            deviceToken.setToken(getToken());
            deviceToken.setLastLoginTime(getLastLoginTime());
            deviceToken.setLoginCount(getLoginCount());
            // A null username or avatar becomes "", so these two values handed to the DeviceToken
            // are never null.
            deviceToken.setUsername(getUsername() == null ? "" : getUsername());
            deviceToken.setAvatar(getAvatar() == null ? "" : getAvatar());
            // Game accounts get type "ge" with an empty thirdType; others get "third" with
            // thirdType from ConvertUtil.serverToClient of the loginType.
            if (getLoginType() == Constant.GUEST) {
                deviceToken.setType("ge");
                deviceToken.setThirdType("");
            } else {
                deviceToken.setType("third");
                deviceToken.setThirdType(ConvertUtil.serverToClient(getLoginType()));
            }
            return deviceToken;
        }

        @Override
        public String toString() {
            return "Token{" +
                "token='" + token + '\'' +
                ", loginType='" + loginType + '\'' +
                ", username='" + username + '\'' +
                ", uid='" + uid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", lastLoginTime='" + lastLoginTime + '\'' +
                ", loginCount='" + loginCount + '\'' +
                '}';
        }

        public String getAvatar() {
            return avatar;
        }

        public int getLastLoginTime() {
            return lastLoginTime;
        }

        public int getLoginCount() {
            return loginCount;
        }

        public int getLoginType() {
            return loginType;
        }

        public String getToken() {
            return token;
        }

        public int getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setLastLoginTime(int lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public void setLoginCount(int loginCount) {
            this.loginCount = loginCount;
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

}
