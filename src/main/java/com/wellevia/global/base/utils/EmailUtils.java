/*
 * Checks the format of account inputs against fixed regular expressions. Every check goes through
 * matches, which rejects null or empty text and trims it before matching, so leading and trailing
 * spaces never make an input fail.
 */
package com.wellevia.global.base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Format checks of the account inputs: e-mail, password, verification code, uid and migration code.
 */
public class EmailUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** 6 to 20 printable ASCII characters, no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");
    /**
     * Exactly six ASCII digits: "123456" passes, "12345" and "12a456" do not.
     */
    private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{6}$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    private static final Pattern LETTERS_DIGITS = Pattern.compile("^[A-Za-z0-9]+$");

    public static boolean isEmail(String text) {
        return matches(EMAIL, text);
    }

    public static boolean isValidEmail(String text) {
        return isEmail(text);
    }

    public static boolean isValidPassword(String text) {
        return matches(PASSWORD, text);
    }

    public static boolean isValidVerifyCode(String text) {
        return matches(VERIFY_CODE, text);
    }

    public static boolean checkUidFormat(String text) {
        return matches(DIGITS, text);
    }

    public static boolean checkCodeFormat(String text) {
        return matches(LETTERS_DIGITS, text);
    }

    /**
     * A migration code: letters and digits only.
     */
    public static boolean isValid(String text) {
        return checkCodeFormat(text);
    }

    private static boolean matches(Pattern pattern, String text) {
        // Trimming means " 123456 " is accepted, so callers that store the value should trim it
        // too.
        return !TextUtils.isEmpty(text) && pattern.matcher(text.trim()).matches();
    }
}
