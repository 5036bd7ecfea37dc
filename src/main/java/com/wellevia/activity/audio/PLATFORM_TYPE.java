/*
 * Maps integer platform codes to PlatformType values from the voice SDK. DEFAULT and any unlisted
 * code, such as 42, map to WMRTCDefault, while -1 maps to WMRTCUnKnown.
 */
package com.wellevia.activity.audio;

import com.wellevia.voicesdk.PlatformType;

public class PLATFORM_TYPE {

    public static final int UNKNOWN = -1;
    public static final int DEFAULT = 0;
    public static final int GME = 1;
    public static final int TRTC = 2;
    public static final int AGORA = 3;
    public static final int ALI = 4;
    public static final int NE = 5;
    public static final int YOUMI = 6;
    public static final int GVOICE = 7;
    public static final int IFLYMSC = 8;

    /**
     * Each of the nine codes other than DEFAULT has its own case; DEFAULT shares the default
     * branch, so it returns the same constant as any unknown input.
     */
    public static PlatformType getPlatformType(int platfromType) {

        switch (platfromType) {
            case UNKNOWN:
                return PlatformType.WMRTCUnKnown;
            case GME:
                return PlatformType.WMRTCGME;
            case TRTC:
                return PlatformType.WMRTCTRTC;
            case AGORA:
                return PlatformType.WMRTCAgora;
            case ALI:
                return PlatformType.WMRTCAli;
            case NE:
                return PlatformType.WMRTCNE;
            case YOUMI:
                return PlatformType.WMRTCYoumi;
            case GVOICE:
                return PlatformType.WMRTCGVoice;
            case IFLYMSC:
                return PlatformType.WMRTCIFlyMSC;
            case DEFAULT:
            default:
                return PlatformType.WMRTCDefault;
        }
    }
}
