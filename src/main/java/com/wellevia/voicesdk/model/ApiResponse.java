package com.wellevia.voicesdk.model;

/**
 * Body of the voice auth service: code 0 with data on success.
 */
public class ApiResponse<T> {
    /**
     * Filled only when a body is parsed, since there are no setters. A missing field stays 0 or
     * null, so a body without code reads as code 0.
     */
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
