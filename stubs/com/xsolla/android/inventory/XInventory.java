/*
 * Stand-in for Xsolla's inventory SDK (com.xsolla.android.inventory, not on Maven Central): the
 * user's items as StandInXsolla keeps them; a consume needs the access token given to init.
 */
package com.xsolla.android.inventory;

import android.os.Handler;
import android.os.Looper;

import com.xsolla.android.inventory.callback.ConsumeItemCallback;
import com.xsolla.android.store.StandInXsolla;

public class XInventory {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String token;

    public static void init(int projectId, String accessToken) {
        token = accessToken;
    }

    public static void consumeItem(String sku, long quantity, String instanceId, ConsumeItemCallback callback) {
        MAIN.post(() -> {
            if (token == null || token.isEmpty()) {
                callback.onError(null, "Unauthorized");
            } else if (StandInXsolla.consume(sku, quantity)) {
                callback.onSuccess();
            } else {
                callback.onError(null, "Not enough items");
            }
        });
    }
}
