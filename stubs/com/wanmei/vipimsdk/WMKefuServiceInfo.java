/*
 * Stand-in for the VIP customer-service IM SDK (com.wanmei.vipimsdk over com.sdk.mxsdk), which
 * Maven Central doesn't serve: a plain local service with no agent behind it. Messages sent are
 * kept in a local session list, and resources are downloaded by url.
 */
package com.wanmei.vipimsdk;

/** The player's customer-service account: whether a VIP service is open to this role. */
public class WMKefuServiceInfo {
    public final String roleId;
    public final String serverId;
    public final String roleName;
    public final boolean vipService;
    public final boolean online;

    public WMKefuServiceInfo(String roleId, String serverId, String roleName, boolean vipService, boolean online) {
        this.roleId = roleId;
        this.serverId = serverId;
        this.roleName = roleName;
        this.vipService = vipService;
        this.online = online;
    }
}
