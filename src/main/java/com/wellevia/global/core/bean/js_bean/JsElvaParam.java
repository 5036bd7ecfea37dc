/*
 * Gson fills the three role fields from the page's JSON; there are no setters, and an omitted
 * field reads as null.
 */
package com.wellevia.global.core.bean.js_bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The role a page opens the AIHelp customer service for.
 */
public class JsElvaParam {
    /**
     * All three are strings, passed on as the page wrote them.
     */
    @SerializedName("roleId")
    @Expose
    private String roleId;
    @SerializedName("roleName")
    @Expose
    private String roleName;
    @SerializedName("serverId")
    @Expose
    private String serverId;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }
}
