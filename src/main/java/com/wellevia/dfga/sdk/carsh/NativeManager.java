package com.wellevia.dfga.sdk.carsh;

/**
 * Hooks native crashes through the SDK's native crash library. The library ships with the app's
 * native libraries; where it is missing, init throws UnsatisfiedLinkError, which the caller catches.
 */
public class NativeManager {
    private static final String LIBRARY = "dfgacrash";
    private static NativeCrashListener listener;

    public static synchronized void init(NativeCrashListener crashListener) {
        // The library is loaded first. If loading throws, no listener is set and nothing is
        // hooked.
        System.loadLibrary(LIBRARY);
        // The listener is set before hooking, so a crash right after nativeInit finds it.
        listener = crashListener;
        nativeInit();
    }

    /** Called from the native library when a signal is caught. */
    static void onNativeCrash(String message) {
        // The field is read once, so the null check and the call see the same listener.
        NativeCrashListener current = listener;
        if (current != null) {
            current.onNativeCrash(message);
        }
    }

    private static native void nativeInit();
}
