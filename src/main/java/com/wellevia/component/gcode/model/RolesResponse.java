/*
 * Gson envelope for the role-list call, holding a code, a message and the list of RoleBean in
 * "result", which is null if the key is missing.
 */
package com.wellevia.component.gcode.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RolesResponse {
    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("result")
    @Expose
    private List<RoleBean> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<RoleBean> getResult() {
        return result;
    }
}
