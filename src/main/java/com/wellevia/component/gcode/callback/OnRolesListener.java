package com.wellevia.component.gcode.callback;

import com.wellevia.component.gcode.model.RoleBean;

import java.util.List;

/**
 * Callback for fetching the role list; exactly one of onSuccess or onFail is expected for each
 * request.
 */
public interface OnRolesListener {
    /**
     * @brief 获取账号下的角色列表
     * @param roles 角色列表
     */
    void onSuccess(List<RoleBean> roles);

    /**
     * @brief 获取账号下的角色列表失败
     * @param code 错误码
     * @param message 错误提示信息
     */
    void onFail(int code, String message);
}
