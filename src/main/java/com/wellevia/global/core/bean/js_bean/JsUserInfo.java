/*
 * Holds a player's account and role details as strings, which Gson turns into or reads from JSON
 * using keys equal to the field names. The nested JsThirdUser type carries linked third-party
 * account entries. setThirdUsersImmutable builds these from UserInfo.ThirdUser objects by copying
 * five fields from each one. Fields start null and are filled only through the setters or by Gson.
 */
package com.wellevia.global.core.bean.js_bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.global.core.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class JsUserInfo {

    @Expose
    @SerializedName("roleId")
    private String roleId;

    @Expose
    @SerializedName("serverId")
    private String serverId;

    @Expose
    @SerializedName("level")
    private String level;

    @Expose
    @SerializedName("vip")
    private String vip;

    @Expose
    @SerializedName("offlineTime")
    private String offlineTime;

    @Expose
    @SerializedName("uid")
    private String uid;

    @Expose
    @SerializedName("loginType")
    private String loginType;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("appId")
    private String appId;

    @Expose
    @SerializedName("timediff")
    private String timediff;

    @Expose
    @SerializedName("extraJSONInfo")
    private String extraJSONInfo;

    /**
     * Stays null until setThirdUsers, setThirdUsersImmutable or Gson fills it, so callers of
     * getThirdUsers must allow for null.
     */
    @Expose
    @SerializedName("thirdUsers")
    private List<JsThirdUser> thirdUsers;

    /**
     * Prints every field, showing nulls as null and printing the list through each
     * JsThirdUser.toString, for example thirdUsers=[ThirdUser{...}].
     */
    @Override
    public String toString() {
        return "JsUserInfo{" +
                "roleId='" + roleId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", level='" + level + '\'' +
                ", vip='" + vip + '\'' +
                ", offlineTime='" + offlineTime + '\'' +
                ", uid='" + uid + '\'' +
                ", loginType='" + loginType + '\'' +
                ", token='" + token + '\'' +
                ", appId='" + appId + '\'' +
                ", timediff='" + timediff + '\'' +
                ", extraJSONInfo='" + extraJSONInfo + '\'' +
                ", thirdUsers=" + thirdUsers +
                '}';
    }

    /**
     * Appends one converted JsThirdUser for each non-null source entry to the held list and never
     * clears it, so calling it twice with the same two-entry list leaves four entries.
     */
    public void setThirdUsersImmutable(final List<UserInfo.ThirdUser> thirdUsers) {
        // Creates the list on first use, so after this call getThirdUsers is non-null even when
        // the argument is null or empty.
        if (this.thirdUsers == null) {
            this.thirdUsers = new ArrayList<>();
        }
        if (null != thirdUsers) {
            for (UserInfo.ThirdUser thirdUser : thirdUsers) {
                // Null entries are skipped, so a list of three with one null adds two.
                if (null != thirdUser) {
                    JsThirdUser jsThirdUser = new JsThirdUser();
                    jsThirdUser.setUid(thirdUser.getUid());
                    jsThirdUser.setUsername(thirdUser.getUsername());
                    jsThirdUser.setAvatar(thirdUser.getAvatar());
                    jsThirdUser.setThirdId(thirdUser.getThirdId());
                    jsThirdUser.setThirdType(thirdUser.getThirdType());
                    // Adds to whatever list is held, including one passed earlier to setThirdUsers
                    // or one Gson created, and the holder of that list sees it change.
                    this.thirdUsers.add(jsThirdUser);
                }
            }
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getExtraJSONInfo() {
        return extraJSONInfo;
    }

    public String getLevel() {
        return level;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it show in this object and
     * in toString.
     */
    public List<JsThirdUser> getThirdUsers() {
        return thirdUsers;
    }

    public String getTimediff() {
        return timediff;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getVip() {
        return vip;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExtraJSONInfo(String extraJSONInfo) {
        this.extraJSONInfo = extraJSONInfo;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Stores the caller's list as it is, and later setThirdUsersImmutable calls add to it.
     */
    public void setThirdUsers(List<JsThirdUser> thirdUsers) {
        this.thirdUsers = thirdUsers;
    }

    public void setTimediff(String timediff) {
        this.timediff = timediff;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * One linked third-party account as JSON; it has only the no-argument constructor, so
     * setThirdUsersImmutable fills it field by field.
     */
    public static class JsThirdUser {

        @Expose
        @SerializedName("avatar")
        private String avatar;

        @Expose
        @SerializedName("thirdId")
        private String thirdId;

        @Expose
        @SerializedName("thirdType")
        private String thirdType;

        @Expose
        @SerializedName("uid")
        private String uid;

        @Expose
        @SerializedName("username")
        private String username;

        /**
         * Unlike the other fields, thirdType is printed without quotes.
         */
        @Override
        public String toString() {
            return "ThirdUser{" +
                    "avatar='" + avatar + '\'' +
                    ", thirdId='" + thirdId + '\'' +
                    ", thirdType=" + thirdType +
                    ", uid='" + uid + '\'' +
                    ", username='" + username + '\'' +
                    '}';
        }

        public String getAvatar() {
            return avatar;
        }

        public String getThirdId() {
            return thirdId;
        }

        public String getThirdType() {
            return thirdType;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setThirdId(String thirdId) {
            this.thirdId = thirdId;
        }

        public void setThirdType(String thirdType) {
            this.thirdType = thirdType;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

}
