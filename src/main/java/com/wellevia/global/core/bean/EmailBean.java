package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of /c/api/email/captcha/getV2: the (encoded) address the code went to.
 */
public class EmailBean {

    /**
     * Filled by Gson from "email"; null when the answer has no such field.
     */
    @Expose
    @SerializedName("email")
    private String email;

    public String getEmail() {
        return email;
    }
}
