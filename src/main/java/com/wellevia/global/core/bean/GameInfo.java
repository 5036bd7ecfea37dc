/*
 * Plain holder for a game role's identity, progress and connection details, filled and read only
 * through its setters and getters. Every field is a String, including values that look numeric, so
 * nothing here parses, range-checks or defaults them, and unset fields stay null.
 */
package com.wellevia.global.core.bean;

/**
 * 游戏角色信息
 */

public class GameInfo {

    /**
     * 角色id
     */
    private String roleId;
    /**
     * 区服id
     */
    private String serverId;
    /**
     * vip 等级
     */
    private String vip;
    /**
     * 角色等级
     */
    private String level;
    /**
     * 游离时间(退出游戏角色状态保存时间)
     */
    private String offlineTime;
    /**
     * 额外信息，json 形式数据
     */
    private String extraJSONInfo;

    /**
     * Kept as text like the other fields; no format check is made on the address or port string.
     */
    private String ip;
    private String port;

    /**
     * Wraps every field in single quotes, so a null field prints as 'null' and cannot be told
     * apart from the literal text null.
     */
    @Override
    public String toString() {
        return "GameInfo{" +
                "roleId='" + roleId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", vip='" + vip + '\'' +
                ", level='" + level + '\'' +
                ", offlineTime='" + offlineTime + '\'' +
                ", extraJSONInfo='" + extraJSONInfo + '\'' +
                ", ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                '}';
    }

    /**
     * Returned exactly as stored; this class never checks that the text is valid JSON.
     */
    public String getExtraJSONInfo() {
        return extraJSONInfo;
    }

    public String getIp() {
        return ip;
    }

    public String getLevel() {
        return level;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public String getPort() {
        return port;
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

    public void setExtraJSONInfo(String extraJSONInfo) {
        this.extraJSONInfo = extraJSONInfo;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
