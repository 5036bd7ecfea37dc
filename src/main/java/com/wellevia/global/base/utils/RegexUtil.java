package com.wellevia.global.base.utils;

/**
 * Another name for {@link EmailUtils#isEmail(String)}.
 */
public class RegexUtil {

    /**
     * Passes the text to EmailUtils.isEmail unchanged and returns its answer.
     */
    public static boolean isEmail(String text) {
        return EmailUtils.isEmail(text);
    }
}
