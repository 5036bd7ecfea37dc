package com.wellevia.global.base.utils;

/**
 * Short name for {@link Logger2#log(String)}.
 */
public class LogUtils {

    /**
     * Written at debug level, so it is dropped while logging and debug mode are both off.
     */
    public static void log(String msg) {
        Logger2.log(msg);
    }
}
