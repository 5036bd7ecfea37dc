package com.wellevia.global.core.bean.js_bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer a page gets for one of its actions: {code, message, result}, code 0 on success.
 */
public class JsResultBean {
    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("result")
    @Expose
    private Object result;

    /**
     * There are no getters, so only Gson reads these fields. Gson writes result by its runtime
     * type; pass null when there is nothing to return.
     */
    public JsResultBean(int code, String message, Object result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }
}
