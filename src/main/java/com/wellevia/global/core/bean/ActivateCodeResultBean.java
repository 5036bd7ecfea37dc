package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of /c/api/activateCode/activate: the message shown when the code is accepted.
 */
public class ActivateCodeResultBean {

    /**
     * Null when the response has no successMessage.
     */
    @Expose
    @SerializedName("successMessage")
    private String successMessage;

    public String getSuccessMessage() {
        return successMessage;
    }
}
