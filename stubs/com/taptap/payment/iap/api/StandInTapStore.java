/*
 * Stand-in for the TapTap store behind the stand-in TapTapIAP: its catalogue, the app's unfinished
 * purchases, and the purchase sheet, which cancels unless a test has approved the next purchase
 * with approveNextPurchase(); only a test's own call offers products.
 */
package com.taptap.payment.iap.api;

import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.iap.api.bean.Purchase;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StandInTapStore {
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> unfinished = new LinkedHashMap<>();
    private static final Deque<String> approved = new ArrayDeque<>();

    private StandInTapStore() {
    }

    public static synchronized void offer(String productId, long priceAmountMicros, String currency, String name) {
        catalogue.put(productId, new ProductDetails(productId, name, priceAmountMicros, currency));
    }

    /** Lets the next purchase go through; returns the TapTap order id it will carry. */
    public static synchronized String approveNextPurchase() {
        String orderId = "TAP-" + UUID.randomUUID();
        approved.add(orderId);
        return orderId;
    }

    public static synchronized List<Purchase> unfinished() {
        return new ArrayList<>(unfinished.values());
    }

    public static synchronized void reset() {
        catalogue.clear();
        unfinished.clear();
        approved.clear();
    }

    static synchronized ProductDetails product(String productId) {
        return catalogue.get(productId);
    }

    static synchronized Purchase pay(String productId, String obfuscatedAccountId) {
        if (approved.isEmpty() || !catalogue.containsKey(productId)) {
            return null;
        }
        Purchase purchase = new Purchase(approved.poll(), productId, obfuscatedAccountId,
                UUID.randomUUID().toString(), UUID.randomUUID().toString());
        unfinished.put(purchase.getOrderId(), purchase);
        return purchase;
    }

    static synchronized Purchase finish(String orderId, String purchaseToken) {
        Purchase purchase = unfinished.get(orderId);
        if (purchase == null || !purchase.getPurchaseToken().equals(purchaseToken)) {
            return null;
        }
        return unfinished.remove(orderId);
    }
}
