/*
 * Turns any Throwable from a request into an exception with a numeric code and a short message.
 * handleException maps known failure types to fixed codes, uses the HTTP status for Retrofit's
 * HttpException and falls back to 1000. It logs the outcome before returning it.
 */
package com.wellevia.global.base.net.exception;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;
import com.wellevia.global.base.utils.Logger2;

import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

/**
 * api 请求错误 异常处理
 */
public class ApiException extends Exception {

    private final int code;
    /**
     * Shadows Throwable's message so handleException can replace it after construction; getMessage
     * returns this field.
     */
    private String message;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
        // throwable must be non-null, because its message is read here.
        this.message = throwable.getMessage();
    }

    public static ApiException handleException(Throwable e) {

        ApiException ex;

        // Branches are tested in order and the first match wins. The three timeout and connection
        // failures share code 1001 and differ only in message.
        if (e instanceof SocketTimeoutException) {
            ex = new ApiException(e, 1001);
            ex.message = "SocketTimeoutException（InterruptedIOException）";
        } else if (e instanceof ConnectException) {
            ex = new ApiException(e, 1001);
            ex.message = "ConnectException";
        } else if (e instanceof ConnectTimeoutException) {
            ex = new ApiException(e, 1001);
            ex.message = "ConnectTimeoutException";
        } else if (e instanceof UnknownHostException) {
            ex = new ApiException(e, 1008);
            ex.message = "UnknownHostException";
        } else if (e instanceof SSLException) {
            ex = new ApiException(e, 1003);
            ex.message = "SSLException";
        } else if (e instanceof NetworkDisconnectedException) {
            ex = new ApiException(e, 1007);
            ex.message = "networkDisconnected";
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The code is the HTTP status itself, so a 404 response gives code 404, and the
            // message stays that of the HttpException.
            ex = new ApiException(httpException, httpException.code());
            ex.message = httpException.getMessage();
        } else if (e instanceof NullPointerException) {
            ex = new ApiException(e, 1002);
            ex.message = "NullPointerException";
        } else if (e instanceof ClassCastException) {
            ex = new ApiException(e, 1004);
            ex.message = "ClassCastException";
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof JsonSerializer
                || e instanceof NotSerializableException
                || e instanceof ParseException) {
            ex = new ApiException(e, 1005);
            ex.message = "JsonException";
        } else if (e instanceof IllegalStateException) {
            ex = new ApiException(e, 1006);
            ex.message = e.getMessage();
        } else {
            // Other types get code 1000 and keep the original message set by the constructor,
            // which may be null.
            ex = new ApiException(e, 1000);
        }

        Logger2.error("---ApiException---  code: " + ex.code + " message: " + ex.message);
        return ex;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

}
