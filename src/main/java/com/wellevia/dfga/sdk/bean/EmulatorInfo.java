package com.wellevia.dfga.sdk.bean;

import com.wellevia.dfga.sdk.utils.IProguard;

import java.util.Map;

/**
 * Result of identifyAndroidEmulator: the emulator indicators found and how many of them are set.
 */
public class EmulatorInfo implements IProguard {
    /**
     * Kept as passed, not copied.
     */
    private final Map<String, String> indicators;
    private final int index;

    public EmulatorInfo(Map<String, String> indicators, int index) {
        this.indicators = indicators;
        this.index = index;
    }

    public Map<String, String> getIndicators() {
        return indicators;
    }

    /** The number of indicators that point at an emulator. */
    public int getIndex() {
        return index;
    }

    public boolean isEmulator() {
        // A single indicator is enough. 0 means none were set.
        return index > 0;
    }

    @Override
    public String toString() {
        return "EmulatorInfo{index=" + index + ", indicators=" + indicators + '}';
    }
}
