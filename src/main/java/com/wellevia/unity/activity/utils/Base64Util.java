/*
 * Thin helpers over android.util.Base64 using NO_WRAP, so encoded text has no line breaks. Both
 * encode overloads return "" for null or empty input instead of encoding it.
 */
package com.wellevia.unity.activity.utils;

import android.text.TextUtils;
import android.util.Base64;

public class Base64Util {

    public static byte[] base64Decode(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }

        return Base64.encodeToString (data, Base64.NO_WRAP);
    }

    public static String decode(String base64) {
        byte[] bytes = Base64.decode (base64, Base64.NO_WRAP);
        // Uses the platform default charset, so text survives the round trip only when the encoder
        // used the same charset.
        return new String (bytes);
    }

    public static String encode(String plaintext) {
        if (TextUtils.isEmpty (plaintext)) {
            return "";
        }
        // Encodes the default-charset bytes of the text, matching the decoding done in
        // decode(String).
        return Base64.encodeToString (plaintext.getBytes (), Base64.NO_WRAP);
    }
}
