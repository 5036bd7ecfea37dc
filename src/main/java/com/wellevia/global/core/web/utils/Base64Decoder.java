/*
 * Decodes standard Base64 text to a string with the platform default charset and logs the result.
 * Malformed input makes Base64.decode throw IllegalArgumentException.
 */
package com.wellevia.global.core.web.utils;

import android.util.Base64;

import com.wellevia.global.base.utils.Logger2;

public class Base64Decoder {
    public static String decode(String content) {
        byte[] result = Base64.decode(content, Base64.DEFAULT);
        String s = new String(result);
        Logger2.info("result = " + s);
        return s;
    }
}
