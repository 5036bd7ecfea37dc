/*
 * Request body for email and password calls, with three credential fields beside the device fields
 * inherited from ApjBaseRequestParam. The constructor is private, so instances come only from
 * Builder.
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApjRequestParam extends ApjBaseRequestParam {
    @Expose
    @SerializedName("email")
    String email;
    @Expose
    @SerializedName("password")
    String password;
    @Expose
    @SerializedName("verifyCode")
    String verifyCode;

    private ApjRequestParam(String email, String password, String verifyCode) {
        // super() fills the device fields, so each build() reads the application context and the
        // device helpers again.
        super();
        this.email = email;
        this.password = password;
        this.verifyCode = verifyCode;
    }


    public static class Builder {
        String email;
        String password;
        String verifyCode;

        public ApjRequestParam build() {
            return new ApjRequestParam(email, password, verifyCode);
        }

        public Builder setLoginParam(String email, String password) {
            this.email = email;
            this.password = password;
            return this;
        }

        /**
         * This setter only touches verifyCode, so it can follow setLoginParam to add a code.
         * setRegisterParam overwrites all three fields, and any field never set stays null.
         */
        public Builder setNewDeviceLoginParam(String verifyCode) {
            this.verifyCode = verifyCode;
            return this;
        }

        public Builder setRegisterParam(String email, String password, String verifyCode) {
            this.email = email;
            this.password = password;
            this.verifyCode = verifyCode;
            return this;
        }
    }
}
