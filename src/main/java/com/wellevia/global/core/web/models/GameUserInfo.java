/*
 * Carries a player's game-side data: app id, uid, login token, server, role details and free-form
 * extendMap entries, all as strings apart from the map. Objects are made either empty through the
 * no-arg constructor and then filled by setters or by direct field writes from classes in this
 * package, such as GameUserInfoHolder when it parses JSON, or through the Builder, whose build
 * passes its fields to a private constructor. toString masks the token.
 */
package com.wellevia.global.core.web.models;

import java.util.HashMap;

/**
 * 游戏方游戏侧玩家角色丰富信息
 */
public class GameUserInfo {
    // 游戏侧appid
    String appId;
    // 用户uid
    String uid;
    // 用户登录token
    String token;
    // 区服id
    String serviceId;
    // 区服名称
    String serviceName;
    // 角色id
    String roleId;
    // 角色名
    String roleName;
    // 角色等级
    String roleLevel;
    // 角色vip等级
    String roleVip;
    // 业务方扩展信息
    HashMap<String, String> extendMap;
    // 角色性别
    String gender;
    // 角色职业
    String occupation;
    // 充值总金额
    String userCharge;
    // 离线时长
    String offlineDuration;
    // 门派
    String sect;

    /**
     * Leaves every field null; GameUserInfoHolder returns such an object when there is no data or
     * parsing fails.
     */
    public GameUserInfo() {}

    /**
     * Reachable only from Builder.build; copies the builder's fields one to one and shares its
     * extendMap object.
     */
    private GameUserInfo(Builder builder) {
        this.appId = builder.appId;
        this.uid = builder.uid;
        this.token = builder.token;
        this.serviceId = builder.serviceId;
        this.serviceName = builder.serviceName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.roleLevel = builder.roleLevel;
        this.roleVip = builder.roleVip;
        this.extendMap = builder.extendMap;
        this.gender = builder.gender;
        this.occupation = builder.occupation;
        this.userCharge = builder.userCharge;
        this.offlineDuration = builder.offlineDuration;
        this.sect = builder.sect;
    }

    /**
     * The token shows as *** when set and as null when absent, e.g. token "abc" prints
     * token='***'; every other field, extendMap included, is printed in full, one per line.
     */
    @Override
    public String toString() {
        // token 不输出明文
        return "GameUserInfo{" + "\n\tappId='" + appId + '\'' + "\n\tuid='" + uid + '\'' + ", \n\ttoken='"
            + (token == null ? null : "***") + '\'' + ", \n\tserviceId='" + serviceId + '\'' + ", \n\tserviceName='" + serviceName
            + '\'' + ", \n\troleId='" + roleId + '\'' + ", \n\troleName='" + roleName + '\''
            + ", \n\troleLevel='" + roleLevel + '\'' + ", \n\troleVip='" + roleVip + '\''
            + ", \n\tgender='" + gender + '\'' + ", \n\toccupation='" + occupation + '\''
            + ", \n\tuserCharge='" + userCharge + '\'' + ", \n\tofflineDuration='" + offlineDuration + '\''
            + ", \n\tsect='" + sect + '\'' + ", \n\textendMap='" + extendMap + '\'' + "\n}";
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the stored map itself, not a copy, so changes by the caller affect this object.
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

    /**
     * Kept as text; nothing here checks that it is numeric.
     */
    public String getUserCharge() {
        return userCharge;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Stores the given map by reference; GameUserInfoHolder writes it out only when it is non-null
     * and non-empty.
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
     * 构造器
     */
    public static class Builder {
        /**
         * Builder fields start null, and build passes unset ones through as null.
         */
        private String appId;
        private String uid;
        private String token;
        private String serviceId;
        private String serviceName;
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String roleVip;
        private HashMap<String, String> extendMap;
        /**
         * These fields are package-private rather than private, so classes in this package can
         * read or set them without the setters.
         */
        String gender;
        String occupation;
        String userCharge;
        String offlineDuration;
        String sect;
        String roleClass;

        /**
         * Each call makes a new GameUserInfo from the builder's current fields, so one builder can
         * produce several objects.
         */
        public GameUserInfo build() {
            return new GameUserInfo(this);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * The map is kept by reference and shared with every object built afterwards until it is
         * replaced.
         */
        public Builder setExtendMap(HashMap<String, String> extendMap) {
            this.extendMap = extendMap;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setOccupation(String occupation) {
            this.occupation = occupation;
            return this;
        }

        public Builder setOfflineDuration(String offlineDuration) {
            this.offlineDuration = offlineDuration;
            return this;
        }

        public Builder setRoleClass(String roleClass) {
            this.roleClass = roleClass;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setRoleVip(String roleVip) {
            this.roleVip = roleVip;
            return this;
        }

        public Builder setSect(String sect) {
            this.sect = sect;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setUserCharge(String userCharge) {
            this.userCharge = userCharge;
            return this;
        }
    }
}
