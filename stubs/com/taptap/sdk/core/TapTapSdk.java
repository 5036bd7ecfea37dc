/* Stand-in for the TapTap SDK core (com.taptap.sdk.core): start-up with the game's client id. */
package com.taptap.sdk.core;

import android.content.Context;

public class TapTapSdk {
    private static TapTapSdkOptions options;

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        if (sdkOptions.clientId == null || sdkOptions.clientId.isEmpty()) {
            throw new IllegalArgumentException("clientId is empty");
        }
        options = sdkOptions;
    }

    public static boolean isInitialized() {
        return options != null;
    }
}
