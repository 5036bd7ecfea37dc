package com.wellevia.cos.bean;

/**
 * The storage API's answer: a code (0 = success), a message and the result.
 */
public class BaseHttpResponse<T> {
    private int code;
    private String message;
    private T result;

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
