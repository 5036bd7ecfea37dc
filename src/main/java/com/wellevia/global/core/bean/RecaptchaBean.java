/*
 * Gson-mapped reCAPTCHA response with a key, a code and a showV2 int; the class has only getters,
 * so its values come from deserialization.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Recaptcha验证返回参数bean
 */
public class RecaptchaBean {
    @Expose
    @SerializedName("captchaKey")
    private String captchaKey;

    @Expose
    @SerializedName("captchaCode")
    private String captchaCode;

    /**
     * isShowV2 returns this int unchanged rather than converting it to a boolean.
     */
    @Expose
    @SerializedName("showV2")
    private int showV2;

    public String getCaptchaCode() {
        return captchaCode;
    }

    public String getCaptchaKey() {
        return captchaKey;
    }

    /**
     * 获取是否需要显示Recaptcha V2验证码
     *
     * @return 是否显示Recaptcha V2验证码
     */
    public int isShowV2() {
        return showV2;
    }
}
