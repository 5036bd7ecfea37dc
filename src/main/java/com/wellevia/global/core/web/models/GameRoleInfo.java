/*
 * Value object for a game role, always filled from a Builder: each builder setter stores one field
 * and returns the builder for chaining, and build copies the current builder fields into a new
 * GameRoleInfo. The built object has getters but no setters.
 */
package com.wellevia.global.core.web.models;

import java.util.HashMap;

/**
 * 游戏角色信息
 */
public class GameRoleInfo {
    private String serverId;
    private String roleId;
    private String serverName;
    private String roleName;
    private String roleClass;
    private int roleSex;
    private String roleLevel;
    private String appId;
    private String token;
    private String uid;
    private HashMap<String, String> extendMap;
    private String roleVip;

    /**
     * extendMap is the builder's map object itself, so later changes to that map show through
     * here.
     */
    public GameRoleInfo(Builder builder) {
        this.serverId = builder.serverId;
        this.roleId = builder.roleId;
        this.serverName = builder.serverName;
        this.roleName = builder.roleName;
        this.roleClass = builder.roleClass;
        this.roleSex = builder.roleSex;
        this.roleLevel = builder.roleLevel;
        this.appId = builder.appId;
        this.token = builder.token;
        this.uid = builder.uid;
        this.extendMap = builder.extendMap;
        this.roleVip = builder.roleVip;
    }

    /**
     * Only server and role fields appear; appId, token, uid, roleVip and extendMap are left out of
     * the text.
     */
    @Override
    public String toString() {
        return "GameRoleInfo{" + "serverId='" + serverId + '\'' + ", roleId='" + roleId + '\''
            + ", serverName='" + serverName + '\'' + ", roleName='" + roleName + '\''
            + ", roleClass='" + roleClass + '\'' + ", roleSex=" + roleSex + ", roleLevel='" + roleLevel
            + '\'' + '}';
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the held map itself, so a caller that changes it changes this role's data.
     */
    public HashMap<String, String> getExtendMap() {
        return extendMap;
    }

    public String getRoleClass() {
        return roleClass;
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

    /**
     * 0 when setRoleSex was never called, since int fields default to zero.
     */
    public int getRoleSex() {
        return roleSex;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    /**
     * 构造器
     */
    public static class Builder {
        /**
         * Unset builder fields stay null, or 0 for roleSex, and pass into the built object that
         * way.
         */
        private String serverId;
        private String roleId;
        private String serverName;
        private String roleName;
        private String roleClass;
        private int roleSex;
        private String roleLevel;
        private String roleVip;
        private String uid;
        private String token;
        private String appId;
        private HashMap<String, String> extendMap;

        /**
         * Can be called repeatedly; each call makes a new object from the builder's state at that
         * moment, and later setter calls do not change objects already built.
         */
        public GameRoleInfo build() {
            return new GameRoleInfo(this);
        }

        public Builder setRoleSex(int roleSex) {
            this.roleSex = roleSex;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Stores the caller's map reference as it is.
         */
        public Builder setExtendMap(HashMap<String, String> extendMap) {
            this.extendMap = extendMap;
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

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setServerName(String serverName) {
            this.serverName = serverName;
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
    }
}
