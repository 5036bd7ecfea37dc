/*
 * Carries a game player's account and role attributes, all as strings, plus an optional map of
 * extra key/value pairs. Instances are filled through the no-argument constructor and setters,
 * through the nested Builder, or by same-package code that writes the package-private fields
 * directly. toString prints every field on its own line with the token masked.
 */
package com.wellevia.activity.models;

import java.util.HashMap;

public class GameUserInfo {
    /**
     * Package-private, so GameUserInfoHolder in the same package reads and writes them without the
     * accessors.
     */
    String appId;
    String uid;
    String token;
    String serviceId;
    String serviceName;
    String roleId;
    String roleName;
    /**
     * Level, VIP rank, charge and offline duration are held as text, not numbers; callers that
     * need arithmetic must parse them.
     */
    String roleLevel;
    String roleVip;
    /**
     * Null until set; GameUserInfoHolder leaves it null when the stored extendMap is missing or
     * empty.
     */
    HashMap<String, String> extendMap;
    String gender;
    String occupation;
    String userCharge;
    String offlineDuration;
    String sect;
    String avatar;

    /**
     * Leaves every field null; GameUserInfoHolder uses it both as the empty result and as the
     * target it fills field by field.
     */
    public GameUserInfo() {
    }

    /**
     * Copies each builder value into the new object; strings are immutable, but extendMap is the
     * same HashMap instance, so later changes to that map by whoever passed it in appear in every
     * object built from it.
     */
    private GameUserInfo(Builder builder) {
        appId = builder.appId;
        uid = builder.uid;
        token = builder.token;
        serviceId = builder.serviceId;
        serviceName = builder.serviceName;
        roleId = builder.roleId;
        roleName = builder.roleName;
        roleLevel = builder.roleLevel;
        roleVip = builder.roleVip;
        extendMap = builder.extendMap;
        gender = builder.gender;
        occupation = builder.occupation;
        userCharge = builder.userCharge;
        offlineDuration = builder.offlineDuration;
        sect = builder.sect;
        avatar = builder.avatar;
    }

    public String getAppId() {
        return appId;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the stored map itself, so changes made by the caller alter this object's state.
     */
    public HashMap<String, String> getExtendMap() {
        return extendMap;
    }

    public String getGender() {
        return gender;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getOfflineDuration() {
        return offlineDuration;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getSect() {
        return sect;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserCharge() {
        return userCharge;
    }

    /**
     * Each setter replaces one field and stores null as given; nothing is validated.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Keeps a reference to the given map rather than a copy.
     */
    public void setExtendMap(HashMap<String, String> extendMap) {
        this.extendMap = extendMap;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setOfflineDuration(String offlineDuration) {
        this.offlineDuration = offlineDuration;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public void setSect(String sect) {
        this.sect = sect;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * The token is kept in plain form; only toString masks it.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserCharge(String userCharge) {
        this.userCharge = userCharge;
    }

    /**
     * Fields appear in a fixed order with extendMap last; a null token prints as 'null', an empty
     * one as '', and any other value as '***'.
     */
    @Override
    public String toString() {
        // the token is masked so that it never ends up in logs
        return "GameUserInfo{\n" + "\tappId='" + appId + '\'' + "\n" + "\tuid='" + uid + '\'' + ", \n" + "\ttoken='" + (token == null || token.isEmpty() ? token : "***") + '\'' + ", \n" + "\tserviceId='" + serviceId + '\'' + ", \n" + "\tserviceName='" + serviceName + '\'' + ", \n" + "\troleId='" + roleId + '\'' + ", \n" + "\troleName='" + roleName + '\'' + ", \n" + "\troleLevel='" + roleLevel + '\'' + ", \n" + "\troleVip='" + roleVip + '\'' + ", \n" + "\tgender='" + gender + '\'' + ", \n" + "\toccupation='" + occupation + '\'' + ", \n" + "\tuserCharge='" + userCharge + '\'' + ", \n" + "\tofflineDuration='" + offlineDuration + '\'' + ", \n" + "\tsect='" + sect + '\'' + ", \n" + "\tavatar='" + avatar + '\'' + ", \n" + "\textendMap='" + extendMap + '\'' + "\n}";
    }

    /**
     * Collects values through chained setters that each return this, then build() creates the
     * GameUserInfo; e.g. new Builder().setUid("7").setRoleId("r1").build() gives an object with
     * uid "7", roleId "r1" and every other field null.
     */
    public static class Builder {
        String avatar;
        String gender;
        String occupation;
        String offlineDuration;
        String roleClass;
        String sect;
        String userCharge;
        private String appId;
        private HashMap<String, String> extendMap;
        private String roleId;
        private String roleLevel;
        private String roleName;
        private String roleVip;
        private String serviceId;
        private String serviceName;
        private String token;
        private String uid;

        /**
         * Each call makes a new GameUserInfo from the current values, so one builder can produce
         * several objects, and later setter calls do not change objects already built.
         */
        public GameUserInfo build() {
            return new GameUserInfo(this);
        }

        public Builder setAppId(String str) {
            appId = str;
            return this;
        }

        public Builder setAvatar(String str) {
            avatar = str;
            return this;
        }

        /**
         * The map is stored by reference and passed on unchanged to every object built afterwards.
         */
        public Builder setExtendMap(HashMap<String, String> hashMap) {
            extendMap = hashMap;
            return this;
        }

        public Builder setGender(String str) {
            gender = str;
            return this;
        }

        public Builder setOccupation(String str) {
            occupation = str;
            return this;
        }

        public Builder setOfflineDuration(String str) {
            offlineDuration = str;
            return this;
        }

        public Builder setRoleClass(String str) {
            roleClass = str;
            return this;
        }

        public Builder setRoleId(String str) {
            roleId = str;
            return this;
        }

        public Builder setRoleLevel(String str) {
            roleLevel = str;
            return this;
        }

        public Builder setRoleName(String str) {
            roleName = str;
            return this;
        }

        public Builder setRoleVip(String str) {
            roleVip = str;
            return this;
        }

        public Builder setSect(String str) {
            sect = str;
            return this;
        }

        public Builder setServiceId(String str) {
            serviceId = str;
            return this;
        }

        public Builder setServiceName(String str) {
            serviceName = str;
            return this;
        }

        public Builder setToken(String str) {
            token = str;
            return this;
        }

        public Builder setUid(String str) {
            uid = str;
            return this;
        }

        public Builder setUserCharge(String str) {
            userCharge = str;
            return this;
        }
    }
}
