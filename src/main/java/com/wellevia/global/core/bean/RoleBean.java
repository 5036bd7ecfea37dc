/*
 * Gson-mapped role record with string ids and names, a long level, a last-login string and two int
 * attributes, each tied to the JSON key named beside it. Gson can both write these fields into
 * JSON and read them back. When a key is missing, strings stay null and numbers stay 0. Getters
 * and setters access the fields directly with no validation.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 角色登录请求数据结构
 */
public class RoleBean {
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("roleId")
    private String roleId;
    @Expose
    @SerializedName("roleName")
    private String roleName;
    @Expose
    @SerializedName("serverId")
    private String serverId;
    @Expose
    @SerializedName("serverName")
    private String serverName;
    /**
     * Level is kept as long, so JSON numbers beyond the int range still fit.
     */
    @Expose
    @SerializedName("lev")
    private long lev;
    /**
     * Stored as a string; the class does not parse or check its time format.
     */
    @Expose
    @SerializedName("lastLogin")
    private String lastLogin;
    /**
     * Plain int codes; this class gives gender and occupation no fixed set of values.
     */
    @Expose
    @SerializedName("gender")
    private int gender;
    @Expose
    @SerializedName("occupation")
    private int occupation;

    /**
     * Wraps lev in quotes like the string fields, so a level of 5 prints as lev='5'.
     */
    @Override
    public String toString() {
        return "RoleBean{"
                + "userId='"
                + userId
                + '\''
                + ", roleId='"
                + roleId
                + '\''
                + ", roleName='"
                + roleName
                + '\''
                + ", serverId='"
                + serverId
                + '\''
                + ", serverName='"
                + serverName
                + '\''
                + ", lev='"
                + lev
                + '\''
                + ", lastLogin='"
                + lastLogin
                + '\''
                + ", gender="
                + gender
                + ", occupation="
                + occupation
                + '}';
    }

    public int getGender() {
        return gender;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public long getLev() {
        return lev;
    }

    public int getOccupation() {
        return occupation;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUserId() {
        return userId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setLev(long lev) {
        this.lev = lev;
    }

    public void setOccupation(int occupation) {
        this.occupation = occupation;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
