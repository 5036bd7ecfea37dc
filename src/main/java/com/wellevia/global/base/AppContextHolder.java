package com.wellevia.global.base;

import android.content.Context;

/**
 * Holds the application context that GlobalSdk.init hands to {@link AppContextProvider#init}.
 */
public class AppContextHolder {

    private static Context sContext;

    /**
     * Package-private, so only AppContextProvider sets it.
     */
    static void set(Context context) {
        sContext = context;
    }

    /**
     * Null until AppContextProvider.init has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
