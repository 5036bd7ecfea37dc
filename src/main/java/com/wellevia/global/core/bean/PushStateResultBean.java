/*
 * Gson-mapped result holding a single int from the JSON key openPush, 0 when the key is absent,
 * with a getter, a setter and a toString for logging.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 推送状态返回数据
 */
public class PushStateResultBean {

    @Expose
    @SerializedName("openPush")
    private int openPush;

    @Override
    public String toString() {
        return "PushStateResultBean {\n" + "{openPush=" + openPush + '}';
    }

    public int getOpenPush() {
        return openPush;
    }

    public void setOpenPush(int openPush) {
        this.openPush = openPush;
    }
}
