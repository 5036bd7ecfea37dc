package com.wellevia.voicesdk.util;

import android.content.Context;

import com.gme.TMG.ITMGContext;

/**
 * The GME engine and context of the current platform; both null until init and after unset.
 */
public final class GMEEngineHolder {
    /**
     * volatile so values set at init or unset are seen on every thread. The engine and context are
     * set separately, so a reader can see one updated before the other.
     */
    private static volatile ITMGContext engine;
    private static volatile Context context;

    private GMEEngineHolder() {
    }

    public static ITMGContext getEngine() {
        return engine;
    }

    public static void setEngine(ITMGContext itmgContext) {
        engine = itmgContext;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
