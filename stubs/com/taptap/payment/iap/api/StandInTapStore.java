/*
 * Stand-in for the TapTap store behind the stand-in TapTapIAP: its catalogue, the app's unfinished
 * purchases, and the purchase sheet, which cancels unless a test has approved the next purchase
 * with approveNextPurchase(); only a test's own call offers products.
 */
package com.taptap.payment.iap.api;

import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.iap.api.bean.Purchase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StandInTapStore {
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> unfinished = new LinkedHashMap<>();
    private static int approved;

    private StandInTapStore() {
    }

    public static synchronized void offer(String productId, long priceAmountMicros, String currency, String name) {
        catalogue.put(productId, new ProductDetails(productId, name, priceAmountMicros, currency));
    }

    public static synchronized void approveNextPurchase() {
        approved++;
    }

    public static synchronized List<Purchase> unfinished() {
        return new ArrayList<>(unfinished.values());
    }

    public static synchronized void reset() {
        catalogue.clear();
        unfinished.clear();
        approved = 0;
    }

    static synchronized ProductDetails product(String productId) {
        return catalogue.get(productId);
    }

    static synchronized Purchase pay(String productId, String obfuscatedAccountId) {
        if (approved == 0 || !catalogue.containsKey(productId)) {
            return null;
        }
        approved--;
        Purchase purchase = new Purchase("TAP-" + UUID.randomUUID(), productId, obfuscatedAccountId,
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
