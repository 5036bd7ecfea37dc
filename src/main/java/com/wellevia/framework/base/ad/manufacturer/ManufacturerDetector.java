package com.wellevia.framework.base.ad.manufacturer;

import android.content.Context;

/**
 * Tells which vendor's identifier service a device carries. The vendors stand in this tree only
 * under ordinal names, with no brand, manufacturer or system property to match, so no device is
 * recognised as any of them and AdvertiseIdImplFactory ends at DefaultAdvertiseIdImpl.
 */
public class ManufacturerDetector {

    /**
     * Each check returns false whatever the device, so a caller branching on these always takes
     * its fallback path.
     */
    public static boolean isFirstVendorDevice() {
        return false;
    }

    public static boolean isSecondVendorDevice() {
        return false;
    }

    public static boolean isThirdVendorDevice() {
        return false;
    }

    public static boolean isThirdVendorVariant() {
        return false;
    }

    public static boolean isFourthVendorDevice() {
        return false;
    }

    public static boolean isFifthVendorDevice() {
        return false;
    }

    public static boolean isSixthVendorDevice() {
        return false;
    }

    public static boolean isSixthVendorSecondVariant() {
        return false;
    }

    public static boolean isSixthVendorThirdVariant() {
        return false;
    }

    public static boolean isSeventhVendorDevice() {
        return false;
    }

    public static boolean isSeventhVendorVariant() {
        return false;
    }

    public static boolean isEighthVendorDevice() {
        return false;
    }

    /**
     * Unlike the other checks this one takes a context; its answer is still false.
     */
    public static boolean isNinthVendorDevice(Context context) {
        return false;
    }

    public static boolean isTenthVendorDevice() {
        return false;
    }

    public static boolean isEleventhVendorDevice() {
        return false;
    }

    public static boolean isTwelfthVendorDevice() {
        return false;
    }

    public static boolean isTwelfthVendorVariant() {
        return false;
    }
}
