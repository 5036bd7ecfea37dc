/*
 * Converts between text and Base64 over UTF-8, passing null through as null. Decoding accepts line
 * breaks while encoding writes none, and malformed input to decode throws IllegalArgumentException
 * from the platform codec.
 */
package com.wellevia.activity.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 text through the platform codec. */
public class Base64Utils {

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
