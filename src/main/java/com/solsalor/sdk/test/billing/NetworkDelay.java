/*
 * Named delay ranges, looked up by case-insensitive name, with a fresh random value drawn from the
 * range on each call.
 */
package com.solsalor.sdk.test.billing;

import java.util.Random;

public enum NetworkDelay {
    NORMAL("normal", 2000, 4000),
    EXTREME("extreme", 18000, 22000);

    private static Random rnd = new Random();

    private String value;
    private int lower;
    private int upper;

    private NetworkDelay(String value, int lower, int upper) {
        this.value = value;
        this.lower = lower;
        this.upper = upper;
    }

    public int getDelayValue() {
        // nextInt excludes its bound, so NORMAL yields 2000 to 3999 and EXTREME yields 18000 to
        // 21999.
        int delay = lower + rnd.nextInt(upper-lower);

        return delay;
    }

    /**
     * An unknown or null name returns null.
     */
    public static NetworkDelay fromValue(String val) {
        NetworkDelay[] values = NetworkDelay.values();
        for (NetworkDelay v: values) {
            if ((v.value.equalsIgnoreCase(val))) {
                return v;
            }
        }
        return null;
    }
}
