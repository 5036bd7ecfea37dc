package com.wellevia.dfga.sdk.carsh;

/**
 * Called on the crashing thread with the native crash description.
 */
public interface NativeCrashListener {
    /**
     * NativeManager passes the message on unchanged, and calls this only after a listener has been
     * set.
     */
    void onNativeCrash(String message);
}
