/*
 * Holds a game role's server, role, account and extra values, built once through the nested
 * Builder and read back through getters. GameMomentManager.setRoleInfo fills it from a
 * GameUserInfo and keeps it as the current role. Login requires a stored role and passes it to the
 * user-info request. When there is no session yet, publishMoment and the callback form of
 * getUserInfo log in with the uid and token it carries. buildAppGameInfo copies all twelve values
 * into an AppGameInfo.
 */
package com.wellevia.activity.moment;

import java.util.HashMap;

public class GameRoleInfo {
    private String serverId;
    private String roleId;
    private String serverName;
    private String roleName;
    private String roleClass;
    /**
     * Stays 0 when withRoleSex is not called; setRoleInfo passes 0 when there is no gender, 1 for
     * gender "0" and 2 for any other gender.
     */
    private int roleSex;
    private String roleLevel;
    private String appId;
    /**
     * Together with uid, these are the credentials used to log in when no session exists; login
     * rejects either one when it is empty.
     */
    private String token;
    private String uid;
    /**
     * The map passed to the Builder, kept by reference and returned unchanged by getExtendMap.
     */
    private HashMap<String, String> extendMap;
    private String roleVip;

    /**
     * 构造方法
     *
     * @param builder 参数
     */
    public GameRoleInfo(Builder builder) {
        // Needs a non-null Builder and copies its twelve values as they stand now, so later
        // builder changes do not affect this object.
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

    public String getAppId() {
        return appId;
    }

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

    @Override
    public String toString() {
        // Prints only the server and role fields; appId, token, uid, roleVip and extendMap are
        // left out.
        return "GameRoleInfo{" +
                "serverId='" + serverId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleClass='" + roleClass + '\'' +
                ", roleSex=" + roleSex +
                ", roleLevel='" + roleLevel + '\'' +
                '}';
    }

    /**
     * builder类
     */
    public static class Builder {
        /**
         * Every value starts null, or 0 for roleSex. Each with-method overwrites one value and
         * returns this Builder, so calls can be chained in any order.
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

        public Builder() {
        }

        public Builder withRoleSex(int sex) {
            this.roleSex = sex;
            return this;
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withExtendMap(HashMap<String, String> extendMap) {
            this.extendMap = extendMap;
            return this;
        }

        /**
         * Can run at any time. Values that were never set reach the GameRoleInfo as null or 0, and
         * nothing here checks that uid or token are present.
         */
        public GameRoleInfo build() {
            return new GameRoleInfo(this);
        }

        public Builder withRoleClass(String classId) {
            this.roleClass = classId;
            return this;
        }

        public Builder withRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder withRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public Builder withRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder withRoleVip(String roleVip) {
            this.roleVip = roleVip;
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

        public Builder withToken(String token) {
            this.token = token;
            return this;
        }

        public Builder withUid(String uid) {
            this.uid = uid;
            return this;
        }
    }
}
