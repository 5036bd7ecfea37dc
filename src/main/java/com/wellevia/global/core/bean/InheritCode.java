/*
 * Gson holder for one inheritCode string; it has a setter so it can also be filled by hand, and a
 * missing key leaves it null.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InheritCode {

    @Expose
    @SerializedName("inheritCode")
    private String inheritCode; //继承码

    public String getInheritCode() {
        return inheritCode;
    }

    public void setInheritCode(String inheritCode) {
        this.inheritCode = inheritCode;
    }

    @Override
    public String toString() {
        return "InheritCode{" +
                "inheritCode='" + inheritCode + '\'' +
                '}';
    }
}
