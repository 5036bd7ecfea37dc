/*
 * Gson model of a reply that carries only a numeric code and a text message, read through two
 * getters.
 */
package com.wellevia.component.gcode.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CodeMessageResponse {
    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("message")
    @Expose
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
