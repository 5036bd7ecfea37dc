/*
 * Builds IDs from a prefix plus the current time in milliseconds, "o" for orders and "pt" for
 * tokens; two calls in the same millisecond return the same ID.
 */
package com.solsalor.sdk.test.billing;

class IDGenerator {

    public static String newOrderID() {
        return getUniqueId("o");
    }

    public static String newTokenID() {
        return getUniqueId("pt");
    }

    private static String getUniqueId(String prefix) {
        return prefix + System.currentTimeMillis();
    }

}
