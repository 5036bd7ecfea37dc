/*
 * Wraps Android Base64 in NO_WRAP mode, so output has no line breaks.
 */
package com.wellevia.gateway.core.util;

import android.util.Base64;

public class Base64Util2 {

    public static String encode(byte[] src) {
        // Null or empty input skips the codec: encode returns "" and decode returns an empty
        // array.
        if (src != null && src.length != 0) {
            return Base64.encodeToString(src, Base64.NO_WRAP);
        } else {
            return "";
        }
    }

    public static byte[] decode(String src) {
        if (src != null && src.length() != 0) {
            return Base64.decode(src, Base64.NO_WRAP);
        } else {
            return new byte[0];
        }
    }
}
