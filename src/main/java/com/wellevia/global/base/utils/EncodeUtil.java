/*
 * Encodes and decodes URL components as UTF-8, mapping null to "" and falling back to the input
 * when a call fails.
 */
package com.wellevia.global.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL encoding (UTF-8) of values put into query strings and headers; null gives "".
 */
public class EncodeUtil {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Form encoding turns a space into "+" and reserved characters into escapes, so "a
            // b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String decode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
