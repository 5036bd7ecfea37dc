/*
 * Produces MD5 text signatures through CryptoUtil and provides a hex helper for byte arrays.
 */
package com.wellevia.cos.util;

import com.wellevia.global.base.utils.CryptoUtil;

public class SignUtils {

    /** MD5 of the text, lower-case hex. */
    public static String sign(String text) {
        return CryptoUtil.md5Hex(text);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // A negative byte prints as two digits, for example -1 prints as ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
