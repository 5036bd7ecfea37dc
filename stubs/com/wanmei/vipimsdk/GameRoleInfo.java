/*
 * Stand-in for the VIP customer-service IM SDK (com.wanmei.vipimsdk over com.sdk.mxsdk), which
 * Maven Central doesn't serve: a plain local service with no agent behind it. Messages sent are
 * kept in a local session list, and resources are downloaded by url.
 */
package com.wanmei.vipimsdk;

public class GameRoleInfo {
    public final String roleId;
    public final String serverId;
    public final String roleName;
    public final String serverName;
    public final String roleLevel;
    public final String roleVip;
    public final String avatar;

    public GameRoleInfo(String roleId, String serverId, String roleName, String serverName, String roleLevel, String roleVip, String avatar) {
        this.roleId = roleId;
        this.serverId = serverId;
        this.roleName = roleName;
        this.serverName = serverName;
        this.roleLevel = roleLevel;
        this.roleVip = roleVip;
        this.avatar = avatar;
    }
}
