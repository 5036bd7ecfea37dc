/*
 * Detects whether an optional library is linked into the app by looking up one of its classes by
 * name.
 */
package com.wellevia.global.base.utils;

/**
 * Whether an optional third-party SDK is in the app.
 */
public class LibDependsUtil {

    public static boolean isClassAvailable(String className) {
        try {
            // Passing false for initialize keeps the class's static initializers from running
            // during the check.
            Class.forName(className, false, LibDependsUtil.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public static boolean isAdjustSupported() {
        return isClassAvailable("com.adjust.sdk.Adjust");
    }

    public static boolean isFacebookSupported() {
        return isClassAvailable("com.facebook.FacebookSdk");
    }
}
