package com.wellevia.dfga.sdk;

import com.wellevia.dfga.sdk.utils.IProguard;

/**
 * 事件追踪模式
 */
public enum TrackEventMode implements IProguard {
    /**
     * 默认
     */
    Default,
    /**
     * 无操作
     */
    None,
}
