package com.wellevia.global.base.utils;

/**
 * Short names for {@link Logger2}.
 */
public class SdkLog {

    /**
     * d is dropped while logging and debug mode are both off. e is always written.
     */
    public static void d(String msg) {
        Logger2.debug(msg);
    }

    public static void e(String msg) {
        Logger2.error(msg);
    }
}
