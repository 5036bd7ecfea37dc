/*
 * Base64-encodes bytes and signs text with HMAC-SHA256.
 */
package com.wellevia.cos.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CodecUtils {

    public static String encode(byte[] data) {
        // NO_WRAP keeps the output on one line.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** HMAC-SHA256 of the text with the key, lower-case hex. */
    public static String sign(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return SignUtils.hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Any failure, including a null key or text, gives an empty string rather than an
            // exception.
            return "";
        }
    }
}
