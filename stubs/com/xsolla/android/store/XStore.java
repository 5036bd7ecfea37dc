/*
 * Stand-in for Xsolla's store SDK (com.xsolla.android.store, not on Maven Central): only the
 * members the pay channel calls, answered on the main thread by StandInXsolla. Every call needs
 * the user's access token given to init.
 */
package com.xsolla.android.store;

import android.os.Handler;
import android.os.Looper;

import com.xsolla.android.store.callbacks.CreateOrderCallback;
import com.xsolla.android.store.callbacks.GetVirtualCurrencyCallback;
import com.xsolla.android.store.entity.request.payment.PaymentOptions;
import com.xsolla.android.store.entity.response.payment.CreateOrderResponse;

public class XStore {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int projectId;
    private static String token;

    public static void init(int project, String accessToken) {
        projectId = project;
        token = accessToken;
    }

    public static void getVirtualCurrency(GetVirtualCurrencyCallback callback) {
        getVirtualCurrency(callback, 50, 0);
    }

    public static void getVirtualCurrency(GetVirtualCurrencyCallback callback, int limit, int offset) {
        MAIN.post(() -> {
            if (!signedIn()) {
                callback.onError(null, "Unauthorized");
            } else {
                callback.onSuccess(StandInXsolla.page(projectId, limit, offset));
            }
        });
    }

    public static void createOrderByItemSku(CreateOrderCallback callback, String sku, PaymentOptions options) {
        MAIN.post(() -> {
            String orderToken = signedIn() ? StandInXsolla.createOrder(projectId, sku, options) : null;
            if (orderToken == null) {
                callback.onError(null, signedIn() ? "Item not found" : "Unauthorized");
            } else {
                callback.onSuccess(new CreateOrderResponse(orderToken));
            }
        });
    }

    private static boolean signedIn() {
        return projectId != 0 && token != null && !token.isEmpty();
    }
}
