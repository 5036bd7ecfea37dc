/*
 * Gson model of one role under an account, as delivered in the result list of RolesResponse and
 * then to OnRolesListener.onSuccess. Each field maps one JSON key through @SerializedName and
 * @Expose and has a plain getter and setter. Identifiers, names and the last-login value stay
 * strings, while the level is a long and gender and occupation are ints.
 */
package com.wellevia.component.gcode.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 角色bean
 */
public class RoleBean {
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("roleId")
    @Expose
    private String roleId;
    @SerializedName("roleName")
    @Expose
    private String roleName;
    @SerializedName("serverId")
    @Expose
    private String serverId;
    @SerializedName("serverName")
    @Expose
    private String serverName;
    /**
     * A long, so a level beyond the int range still parses; if the key is absent it stays 0.
     */
    @SerializedName("lev")
    @Expose
    private long lev;
    @SerializedName("lastLogin")
    @Expose
    private String lastLogin;
    /**
     * Gender and occupation are ints that default to 0 when the JSON omits them, so 0 cannot tell
     * a missing value apart from a sent zero.
     */
    @SerializedName("gender")
    @Expose
    private int gender;
    @SerializedName("occupation")
    @Expose
    private int occupation;

    @Override
    public String toString() {
        // Debug text: lev is printed inside quotes like the string fields, while gender and
        // occupation are printed bare, so a role with level 12 prints as lev='12'.
        return "RoleBean{" +
                "userId='" + userId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", lev='" + lev + '\'' +
                ", lastLogin='" + lastLogin + '\'' +
                ", gender=" + gender +
                ", occupation=" + occupation +
                '}';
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
