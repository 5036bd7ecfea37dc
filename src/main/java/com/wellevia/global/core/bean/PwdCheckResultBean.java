/*
 * Gson-mapped result of a password check with two long values, subCode and exist, each 0 when its
 * JSON key is missing.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 密码校验返回数据
 */
public class PwdCheckResultBean {
    /**
     * Declared long, so Gson accepts JSON numbers beyond the int range here.
     */
    @Expose
    @SerializedName("subCode")
    private long subCode;

    @Expose
    @SerializedName("exist")
    private long exist;

    @Override
    public String toString() {
        return "PwdCheckResultBean{"
                + "subCode="
                + subCode
                + ", exist="
                + exist
                + '}';
    }

    public long getExist() {
        return exist;
    }

    public long getSubCode() {
        return subCode;
    }

    public void setExist(long exist) {
        this.exist = exist;
    }

    public void setSubCode(long subCode) {
        this.subCode = subCode;
    }
}
