/*
 * Gson mapping of WeChat's errcode/errmsg error body; its toString text becomes the message of the
 * exception handed to onLoginFail.
 */
package com.wellevia.global.login.wechat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeChatErrorResponse {

    @SerializedName("errcode")
    @Expose
    private int errCode;
    @SerializedName("errmsg")
    @Expose
    private String errMsg;

    @Override
    public String toString() {
        return "WXErrorMeg{" +
                "errcode=" + errCode +
                ", errmsg='" + errMsg + '\'' +
                '}';
    }
}
