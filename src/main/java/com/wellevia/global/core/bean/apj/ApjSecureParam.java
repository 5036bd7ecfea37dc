/*
 * Request body for account security changes: email, password, verify code, a new email and a new
 * verify code. A caller picks the Builder setter for its flow and then calls build(). Fields that
 * the chosen setter does not touch stay null. Unlike ApjRequestParam, this class carries no device
 * fields.
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApjSecureParam {
    @SerializedName("email")
    @Expose
    String email;

    @SerializedName("password")
    @Expose
    String password;

    @SerializedName("verifyCode")
    @Expose
    String verifyCode;

    @SerializedName("newEmail")
    @Expose
    String newEmail;

    @SerializedName("newVerifyCode")
    @Expose
    String newVerifyCode;

    public ApjSecureParam(String email, String password, String verifyCode, String newEmail, String newVerifyCode) {
        this.email = email;
        this.password = password;
        this.verifyCode = verifyCode;
        this.newEmail = newEmail;
        this.newVerifyCode = newVerifyCode;
    }


    public static class Builder {
        String email;
        String password;
        String verifyCode;
        String newEmail;
        String newVerifyCode;

        /**
         * This setter leaves email and password alone. verifyCode is also written by the two
         * password setters, so for that field the last setter called wins.
         */
        public Builder setResetEmailParam(String verifyCode, String newEmail, String newVerifyCode) {
            this.verifyCode = verifyCode;
            this.newEmail = newEmail;
            this.newVerifyCode = newVerifyCode;
            return this;
        }

        public Builder setResetPwdParam(String password, String verifyCode) {
            this.password = password;
            this.verifyCode = verifyCode;
            return this;
        }

        public Builder setForgetPwdParam(String email, String password, String verifyCode) {
            this.email = email;
            this.password = password;
            this.verifyCode = verifyCode;
            return this;
        }

        /**
         * Passes all five builder fields to the public constructor, including any that are still
         * null.
         */
        public ApjSecureParam build() {
            return new ApjSecureParam(email, password, verifyCode, newEmail, newVerifyCode);
        }
    }
}
