/*
 * Request body for asking for a verify code: email, code type and app language. The constructor
 * fixes all three, and there are no setters.
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApjVcRequestParam {
    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("codeType")
    @Expose
    private String codeType;

    @SerializedName("appLanguage")
    @Expose
    private String appLanguage;

    /**
     * These constants are static, so they are never serialized; they are string values a caller
     * can pass as codeType.
     */
    public static final String EMAIL_NEW = "1";
    public static final String EMAIL_EXSIST = "2";

    public ApjVcRequestParam(String email, String codeType, String appLanguage) {
        this.email = email;
        this.codeType = codeType;
        this.appLanguage = appLanguage;
    }
}
