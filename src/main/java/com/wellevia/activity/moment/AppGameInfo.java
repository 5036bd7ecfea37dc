/*
 * Carries a game role's account, server and role values plus device and locale details in one
 * object. The Builder collects the role values, and build() copies them into a new instance
 * through the private constructor. The device and locale values are not part of the Builder and
 * are filled in afterwards through setters. GameMomentManager.buildAppGameInfo is the caller here:
 * it copies every value out of the stored GameRoleInfo and then calls each of the five setters.
 */
package com.wellevia.activity.moment;

import java.util.HashMap;

public final class AppGameInfo {


    private String appId;
    private String uid;
    private String token;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVip;
    private String roleClass;
    /**
     * Stays 0 when withRoleSex is never called; through GameMomentManager.setRoleInfo it receives
     * 0, 1 or 2.
     */
    private int roleSex = 0;
    /**
     * Holds the very map handed to the Builder, not a copy, so later changes to that map show up
     * here too.
     */
    private HashMap<String, String> extendMap;

    /**
     * This field and the package-private os, platform, mediaid and udid below stay null until
     * their setters run after build().
     */
    private String locale;
    /**
     * ostype and sdkVersion get fixed initial values and have no getter or setter; toString prints
     * them.
     */
    String ostype = "android";
    String sdkVersion = "1.33.5";
    String os;
    String platform;
    String mediaid;
    String udid;

    /**
     * Private, so instances come only from Builder.build(); it copies the twelve builder values by
     * reference and leaves locale and the device fields for the setters.
     */
    private AppGameInfo(Builder builder) {
        appId = builder.appId;
        uid = builder.uid;
        token = builder.token;
        serverId = builder.serverId;
        serverName = builder.serverName;
        roleId = builder.roleId;
        roleName = builder.roleName;
        roleLevel = builder.roleLevel;
        roleVip = builder.roleVip;
        roleClass = builder.roleClass;
        roleSex = builder.roleSex;
        extendMap = builder.extendMap;
    }

    // Getter
    public String getAppId() { return appId; }
    public String getUid() { return uid; }
    public String getToken() { return token; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public String getRoleLevel() { return roleLevel; }
    public String getRoleVip() { return roleVip; }
    public String getRoleClass() { return roleClass; }
    public int getRoleSex() { return roleSex; }
    /**
     * Returns the stored map itself, so a caller's edits change this object's contents.
     */
    public HashMap<String, String> getExtendMap() { return extendMap; }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getMediaid() {
        return mediaid;
    }

    public void setMediaid(String mediaid) {
        this.mediaid = mediaid;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    /**
     * Fields left unset stay null, and roleSex stays 0. The with-methods can be called in any
     * order, and each returns the same Builder so calls can be chained.
     */
    public static class Builder {
        private String appId;
        private String uid;
        private String token;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String roleVip;
        private String roleClass;
        private int roleSex = 0;
        private HashMap<String, String> extendMap;

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }
        public Builder withUid(String uid) {
            this.uid = uid;
            return this;
        }
        public Builder withToken(String token) {
            this.token = token;
            return this;
        }
        public Builder withServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }
        public Builder withServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }
        public Builder withRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }
        public Builder withRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }
        public Builder withRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }
        public Builder withRoleVip(String roleVip) {
            this.roleVip = roleVip;
            return this;
        }
        public Builder withRoleClass(String roleClass) {
            this.roleClass = roleClass;
            return this;
        }
        public Builder withRoleSex(int roleSex) {
            this.roleSex = roleSex;
            return this;
        }
        public Builder withExtendMap(HashMap<String, String> map) {
            this.extendMap = map;
            return this;
        }

        /**
         * Each call makes a new AppGameInfo from the Builder's current values, so one Builder can
         * produce several objects that share the same extendMap.
         */
        public AppGameInfo build() {
            return new AppGameInfo(this);
        }
    }

    @Override
    public String toString() {
        // Prints every field, including the two fixed values and those set after build; null
        // fields print as the text null.
        return "AppGameInfo{" +
                "appId='" + appId + '\'' +
                ", uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleVip='" + roleVip + '\'' +
                ", roleClass='" + roleClass + '\'' +
                ", roleSex=" + roleSex +
                ", extendMap=" + extendMap +
                ", locale='" + locale + '\'' +
                ", ostype='" + ostype + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", os='" + os + '\'' +
                ", platform='" + platform + '\'' +
                ", mediaid='" + mediaid + '\'' +
                ", udid='" + udid + '\'' +
                '}';
    }
}
