/*
 * Message parsed from the JavaScript side: a type, a function name and a payload whose Java type
 * is the parameter T. Gson gives data a concrete type only when the caller supplies the full
 * generic type.
 */
package com.wellevia.global.core.bean.js_bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsActionBean<T> {
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("funcname")
    @Expose
    private String funcname;
    @SerializedName("data")
    @Expose
    private T data;

    @Override
    public String toString() {
        // Wraps data in quotes even when it is an object, and prints it through that object's own
        // toString.
        return "JsActionBean{" +
                "type='" + type + '\'' +
                ", funcname='" + funcname + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

    public T getData() {
        return data;
    }

    public String getFuncname() {
        return funcname;
    }

    public String getType() {
        return type;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setFuncname(String funcname) {
        this.funcname = funcname;
    }

    public void setType(String type) {
        this.type = type;
    }
}
