package com.wellevia.voicesdk;

/**
 * 平台类型
 */
public enum  PlatformType {
    /**  未知平台 */
    WMRTCUnKnown(-1),

    /**  默认平台 */
    WMRTCDefault(0),

    /**  GME平台 */
    WMRTCGME(1),

    /**  TRTC平台 */
    WMRTCTRTC(2),

    /**  Agora平台 */
    WMRTCAgora(3),

    /**  Ali平台 */
    WMRTCAli(4),

    /**  NE平台 */
    WMRTCNE(5),

    /** 有米RTC平台 */
    WMRTCYoumi(6),

    /** GVoice平台 */
    WMRTCGVoice(7),

    /** 讯飞平台 */
    WMRTCIFlyMSC(8);

    /**
     * Numeric platform code; WMRTCUnKnown is -1 and the known platforms run from 0 to 8.
     */
    private int value;

    PlatformType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
