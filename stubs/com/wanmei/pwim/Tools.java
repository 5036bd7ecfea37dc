/*
 * Stand-in for the host game's com.wanmei.pwim.Tools (the game's own helpers, not rebuilt here):
 * emulator and 64-bit checks read from the device's build properties.
 */
package com.wanmei.pwim;

import android.os.Build;

public class Tools {
    /**
     * "1" on an emulator image, else "0".
     */
    public static String IsEmulate() {
        boolean emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
        return emulator ? "1" : "0";
    }

    public static boolean isSupport64bit() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
