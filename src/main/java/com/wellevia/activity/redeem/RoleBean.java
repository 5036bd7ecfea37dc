/*
 * Holds one game role from the role lookup, with Gson annotations binding each field to the JSON
 * key of the same name.
 */
package com.wellevia.activity.redeem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoleBean {
    /**
     * SerializedName pins the JSON key even if the field is renamed; Expose only matters when the
     * Gson instance is built to skip fields without it.
     */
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
     * lev is a long while gender and occupation are ints, and all three stay 0 when Gson reads
     * JSON that lacks their keys.
     */
    @SerializedName("lev")
    @Expose
    private long lev;

    @SerializedName("lastLogin")
    @Expose
    private String lastLogin;

    @SerializedName("gender")
    @Expose
    private int gender;

    @SerializedName("occupation")
    @Expose
    private int occupation;

    /**
     * Parameters are positional and match the call in RedeemHelper.convertRoles; swapping two of
     * the String parameters would silently swap their values there.
     */
    public RoleBean(String userId, String roleId, String roleName, String serverId, String serverName, long lev, String lastLogin, int gender, int occupation) {
        this.userId = userId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.lev = lev;
        this.lastLogin = lastLogin;
        this.gender = gender;
        this.occupation = occupation;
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

    @Override
    public String toString() {
        // lev is printed in quotes like the string fields although it is numeric, while gender and
        // occupation are printed bare.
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
}
