/*
 * Holds one static entry point that takes the debug-mode flag.
 */
package com.wellevia.gateway.core.util;

public class DebugSwitchUtil {

    public static void setDebugEnabled(boolean isDebugMode) {
    }

}
