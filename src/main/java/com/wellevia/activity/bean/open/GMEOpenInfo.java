/*
 * Plain holder of a roleId and an openId. It has no Gson annotations, so any Gson mapping uses the
 * field names and Gson's default rules.
 */
package com.wellevia.activity.bean.open;

/**
 * @Description: GME 相关实体类
 */
public class GMEOpenInfo {
    private String roleId;
    private String openId;

    public String getOpenId() {
        return openId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    public String toString() {
        return "GMEOpenInfo{" +
                "roleId='" + roleId + '\'' +
                ", openId='" + openId + '\'' +
                '}';
    }
}
