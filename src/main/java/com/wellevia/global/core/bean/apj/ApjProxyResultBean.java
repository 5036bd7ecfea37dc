/*
 * Describes a response JSON that holds a code/msg/data envelope under apjHttpResBody, next to an
 * sdkData object that carries a user name. Gson fills both parts, and callers read the envelope
 * through getApjHttpResBody and then its code, msg and typed data. No getter exposes sdkData, so
 * it shows up only in toString.
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApjProxyResultBean<T> {
    @SerializedName("apjHttpResBody")
    @Expose
    private ApjHttpResBody<T> apjHttpResBody;
    @SerializedName("sdkData")
    @Expose
    private SDKData sdkData;

    @Override
    public String toString() {
        return "ApjProxyResultBean{" +
                "apjHttpResBody=" + apjHttpResBody +
                ", sdkData=" + sdkData +
                '}';
    }

    public ApjHttpResBody<T> getApjHttpResBody() {
        return apjHttpResBody;
    }

    /**
     * The type parameter T decides the type of data. Gson can only produce a concrete data type
     * when the deserializing call supplies the full generic type, for example through a TypeToken.
     */
    public class ApjHttpResBody<T> {
        @SerializedName("code")
        @Expose
        private int code;
        @SerializedName("msg")
        @Expose
        private String msg;
        @SerializedName("data")
        @Expose
        protected T data;

        @Override
        public String toString() {
            return "ApjHttpResBody{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    ", data=" + data +
                    '}';
        }

        public int getCode() {
            return code;
        }

        public T getData() {
            return data;
        }

        public String getMsg() {
            return msg;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setData(T data) {
            this.data = data;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    public void setApjHttpResBody(ApjHttpResBody<T> apjHttpResBody) {
        this.apjHttpResBody = apjHttpResBody;
    }

    public class SDKData {
        @SerializedName("userName")
        @Expose
        private String userName;

        @Override
        public String toString() {
            return "SDKData{" +
                    "userName='" + userName + '\'' +
                    '}';
        }

        public String getUserName() {
            return userName;
        }

    }
}
