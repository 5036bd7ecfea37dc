/*
 * Gson-mapped reply carrying one long value, roleLoginLogInterval, which is 0 when the key is
 * absent.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 角色登录上报数据结构
 */
public class RoleLoginIntervalBean {

    @Expose
    @SerializedName("roleLoginLogInterval")
    private long roleLoginLogInterval;

    @Override
    public String toString() {
        return "RoleLoginIntervalBean{" + "roleLoginLogInterval=" + roleLoginLogInterval + '}';
    }

    public long getRoleLoginLogInterval() {
        return roleLoginLogInterval;
    }

    /**
     * Accepts an int and widens it to the long field, so values above Integer.MAX_VALUE can only
     * arrive through Gson.
     */
    public void setRoleLoginLogInterval(int roleLoginLogInterval) {
        this.roleLoginLogInterval = roleLoginLogInterval;
    }
}
