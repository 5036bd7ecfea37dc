/*
 * Role data assembled through the nested Builder: callers chain setters on a Builder and call
 * build, and the private constructor copies the builder's six fields into a new RoleInfo that
 * exposes them through getters alone. The params map is shared by reference, not copied, between
 * the builder and every RoleInfo built from it.
 */
package com.wellevia.global.core.bean;

import java.util.HashMap;

/**
 * 角色信息参数bean
 */
public class RoleInfo {
    /** 游戏中角色ID */
    private String roleId;
    /** 游戏服务器ID */
    private String serverId;
    /** 角色VIP等级 */
    private String vip;
    /** 角色等级 */
    private String level;
    /** 角色离线时间 */
    private String offlineTime;
    /** 其他扩展参数 */
    private HashMap<String, String> params;

    @Override
    public String toString() {
        return "RoleInfo{"
                + "roleId='"
                + roleId
                + '\''
                + ", serverId='"
                + serverId
                + '\''
                + ", vip='"
                + vip
                + '\''
                + ", level='"
                + level
                + '\''
                + ", offlineTime='"
                + offlineTime
                + '\''
                + ", params="
                + params
                + '}';
    }

    /**
     * Private, so Builder.build is the only way to create an instance; builder fields never set
     * arrive as null.
     */
    private RoleInfo(Builder builder) {
        roleId = builder.roleId;
        serverId = builder.serverId;
        vip = builder.vip;
        level = builder.level;
        offlineTime = builder.offlineTime;
        params = builder.params;
    }

    public String getLevel() {
        return level;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    /**
     * Returns the same HashMap the builder held, so changing it also changes what other RoleInfo
     * objects built from that builder see.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getVip() {
        return vip;
    }

    /**
     * 角色信息bean的构造函数
     */
    public static final class Builder {
        private String roleId;
        private String serverId;
        private String vip;
        private String level;
        private String offlineTime;
        private HashMap<String, String> params;

        public Builder() {
        }

        /**
         * Each call returns a new RoleInfo with the builder's current values, and the builder can
         * keep changing. For example, build, then setLevel("5"), then build again gives two
         * objects that differ only in level.
         */
        public RoleInfo build() {
            return new RoleInfo(this);
        }

        public Builder setLevel(String val) {
            level = val;
            return this;
        }

        public Builder setOfflineTime(String val) {
            offlineTime = val;
            return this;
        }

        /**
         * Stores the map reference; null is allowed, and getParams then returns null.
         */
        public Builder setParams(HashMap<String, String> val) {
            params = val;
            return this;
        }

        public Builder setRoleId(String val) {
            roleId = val;
            return this;
        }

        public Builder setServerId(String val) {
            serverId = val;
            return this;
        }

        public Builder setVip(String val) {
            vip = val;
            return this;
        }
    }
}
