/*
 * Holds an error code and a message and joins them into a JSON string by concatenation, e.g. code
 * 404 and message x give {"code":404,"message":"x"}.
 */
package com.wellevia.global.core.web.models;

public class ErrorResponse {
    private int code;
    private String message;

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String toJson() {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\"}";
    }
}
