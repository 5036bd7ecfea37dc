/*
 * Generic envelope for API responses, read and written by Gson under the JSON keys code, message,
 * messageType and result. code starts at -1, so when Gson creates the object through its
 * no-argument constructor and the JSON lacks code, getCode returns -1. result holds the payload
 * typed by T.
 */
package com.wellevia.global.base.net.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * API 请求返回基类
 */
public class StandardBaseResult<T> {

    /**
     * Known values for messageType, telling the caller whether message should be shown as a toast
     * or as an alert.
     */
    public static final String MESSAGE_TYPE_TOAST = "TOAST";
    public static final String MESSAGE_TYPE_ALERT = "ALERT";

    // 响应码
    @Expose
    @SerializedName(value = "code")
    protected int code = -1;

    // 返回码所表示的含义
    @Expose
    @SerializedName(value = "message")
    protected String message;

    // 消息类型，如 TOAST 或 ALERT
    @Expose
    @SerializedName(value = "messageType")
    protected String messageType;

    // 具体的 json 数据
    @Expose
    @SerializedName(value = "result")
    protected T result;

    @Override
    public String toString() {
        // result is printed through its own toString.
        return "StandardBaseResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", messageType='" + messageType + '\'' +
                ", result=" + result +
                '}';
    }

    // getter and setter


    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public T getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
