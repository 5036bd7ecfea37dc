/*
 * Process-wide flag, set by markInitialized and cleared by reset; volatile, so every thread reads
 * the latest write.
 */
package com.wellevia.voicesdk.manager;

/**
 * Whether the voice SDK has an initialised engine.
 */
public final class SdkStateManager {
    private static volatile boolean initialized;

    private SdkStateManager() {
    }

    public static void markInitialized() {
        initialized = true;
    }

    public static void reset() {
        initialized = false;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
