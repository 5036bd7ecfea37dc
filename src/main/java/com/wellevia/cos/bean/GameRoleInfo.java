/*
 * Immutable holder for a game role's server and role details, built through the nested Builder:
 * setters on the Builder chain by returning it, and build copies its current values into a new
 * GameRoleInfo, which exposes them only through getters.
 */
package com.wellevia.cos.bean;

public class GameRoleInfo {
    private String serverId;
    private String roleId;
    private String serverName;
    private String roleName;
    private String roleClass;
    // 性别
    private int roleSex;
    private String roleLevel;

    /**
     * Public, so a Builder can also be passed in directly; each field is copied once here, so
     * later Builder changes do not reach an object already built.
     */
    public GameRoleInfo(Builder builder){
        this.serverId = builder.serverId;
        this.roleId = builder.roleId;
        this.serverName = builder.serverName;
        this.roleName = builder.roleName;
        this.roleClass = builder.roleClass;
        this.roleSex = builder.roleSex;
        this.roleLevel = builder.roleLevel;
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

    public int getRoleSex() {
        return roleSex;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    @Override
    public String toString() {
        // Quotes every String field but not roleSex; an unset String prints as null inside the
        // quotes, e.g. serverId='null'.
        return "GameRoleInfo{" + "serverId='" + serverId + '\'' + ", roleId='" + roleId + '\'' + ", serverName='" +
            serverName + '\'' + ", roleName='" + roleName + '\'' + ", roleClass='" + roleClass + '\'' + ", roleSex=" +
            roleSex + ", roleLevel='" + roleLevel + '\'' + '}';
    }

    public static class Builder{

        /**
         * Fields start as null and roleSex as 0, and build does not check them, so any unset field
         * comes through as that default.
         */
        private String serverId;
        private String roleId;
        private String serverName;
        private String roleName;
        private String roleClass;
        // 性别
        private int roleSex;
        private String roleLevel;

        /**
         * Each call makes a new object, so one Builder can produce several, each holding the
         * values set at the time of its call.
         */
        public GameRoleInfo build(){
            return new GameRoleInfo(this);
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

        public Builder setRoleSex(int roleSex) {
            this.roleSex = roleSex;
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
    }


}
