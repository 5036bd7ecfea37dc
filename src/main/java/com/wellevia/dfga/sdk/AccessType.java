package com.wellevia.dfga.sdk;

import com.wellevia.dfga.sdk.utils.IProguard;

/**
 * 区域类型
 *
 * <p>0:中国大陆（main land)
 * 1:海外（oversea）
 * 2:东南亚（east asia）
 * 3:默认（default）
 *
 */
public enum AccessType implements IProguard {
    /**
     * 中国大陆(main land)
     */
    MAIN_LAND,
    /**
     * 海外(oversea)
     */
    OVERSEA,
    /**
     * 东南亚(east asia)
     */
    @Deprecated
    EAST_ASIA,
    /**
     * 默认(default)
     */
    @Deprecated
    DEFAULT
}
