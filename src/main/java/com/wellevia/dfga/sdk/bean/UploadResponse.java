package com.wellevia.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to an upload or config request; result 0 means success.
 */
public class UploadResponse {

    @Expose
    @SerializedName("result")
    protected int result = -1;

    @Expose
    @SerializedName("message")
    protected String message;

    public boolean isSuccess() {
        return result == 0;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "UploadResponse{result=" + result + ", message='" + message + "'}";
    }
}
