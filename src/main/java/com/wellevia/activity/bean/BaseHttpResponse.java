package com.wellevia.activity.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The activity servers' answer: a code (0 = success), a message and the result.
 */
public class BaseHttpResponse<T> {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private T result;

    /**
     * A response without a code field reads 0, the success code, since the int field defaults to
     * 0.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
