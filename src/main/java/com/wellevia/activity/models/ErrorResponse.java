/*
 * Holds an integer code and a message and renders them as a small JSON object string.
 */
package com.wellevia.activity.models;

public class ErrorResponse {
    private int code;
    private String message;

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String toJson() {
        // With code 404 and message "not found", this builds {"code":404,"message":"not found"}.
        StringBuilder sb = new StringBuilder();
        sb.append("{\"code\":");
        sb.append(this.code);
        sb.append(",\"message\":\"");
        sb.append(this.message);
        sb.append("\"}");
        return sb.toString();
    }
}
