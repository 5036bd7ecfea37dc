package com.brimemex.game.performance.bean;

/**
 * 初始化失败结果: the status code (see common.StatusCode) and its message.
 */
public class InitResult {

    /**
     * Both fields are set once in the constructor and never change.
     */
    private final int code;
    private final String message;

    public InitResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
