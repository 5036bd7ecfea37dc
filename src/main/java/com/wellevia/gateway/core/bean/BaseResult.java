package com.wellevia.gateway.core.bean;

/**
 * The gateway server's answer: code 0 or 1 is success, -1 a network error, any other code a
 * failure told by message; result holds the data.
 */
public class BaseResult<T> {
    /**
     * Starts at -1, the network-error code, so a reply that carries no code reads as a network
     * error.
     */
    private int code = -1;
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
