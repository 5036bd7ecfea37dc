package com.wellevia.cos.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class ThreadUtils {
    /**
     * Bound to the main looper, so it can post from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Posts the runnable to the main thread, even when called there. */
    public static void post(Runnable runnable) {
        // Always runs later, after the main thread's current work.
        MAIN.post(runnable);
    }

    /** Runs the runnable now when on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs at once, so the caller's ordering is kept.
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }
}
