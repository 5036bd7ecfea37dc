/*
 * Gson holder for the single kgLog key, read as a long here while GetConfigBean reads the same key
 * as an int; a missing key leaves 0.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 日志开关
 */
public class KgBean {

    @Expose
    @SerializedName("kgLog")
    private long kgLog;

    @Override
    public String toString() {
        return "KgBean{" +
                "kgLog=" + kgLog +
                '}';
    }

    public long getKgLog() {
        return kgLog;
    }

    public void setKgLog(long kgLog) {
        this.kgLog = kgLog;
    }
}
