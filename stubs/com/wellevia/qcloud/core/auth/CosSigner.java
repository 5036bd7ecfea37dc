/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.qcloud.core.auth;

import com.wellevia.qcloud.core.error.SignatureException;
import com.wellevia.qcloud.core.http.HttpConfiguration;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

/**
 * Signs a request: "q-sign-time=start;end&q-signature=hex(HMAC-SHA256(secretKey, method\npath\nstart;end))",
 * sent as Authorization with the session token in x-cos-security-token.
 */
public class CosSigner {

    public String getTokenHeaderName() {
        return "x-cos-security-token";
    }

    public String sign(Request request, String secretKey, SignParams params) throws SignatureException {
        if (secretKey == null || secretKey.isEmpty()) {
            throw new SignatureException("no secret key");
        }
        long start = HttpConfiguration.getDeviceTimeWithOffset();
        String time = start + ";" + (start + params.duration);
        String text = request.method().toLowerCase() + "\n" + request.url().encodedPath() + "\n" + time;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return "q-sign-time=" + time + "&q-signature=" + hex;
        } catch (Exception e) {
            throw new SignatureException(e.toString());
        }
    }
}
