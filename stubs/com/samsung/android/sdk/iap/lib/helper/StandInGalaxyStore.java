/*
 * Stand-in for the Galaxy Store behind the stand-in IapHelper: its catalogue, the purchases the
 * app owns, and the payment screen, which cancels unless a test has approved the next payment
 * with approveNextPayment(); only a test's own call offers products.
 */
package com.samsung.android.sdk.iap.lib.helper;

import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StandInGalaxyStore {
    private static final Map<String, ProductVo> catalogue = new LinkedHashMap<>();
    private static final Map<String, OwnedProductVo> owned = new LinkedHashMap<>();
    private static final Deque<String> approved = new ArrayDeque<>();

    private StandInGalaxyStore() {
    }

    public static synchronized void offer(String itemId, double price, String currencyCode, String currencyUnit, String name) {
        catalogue.put(itemId, new ProductVo(itemId, name, price, currencyCode, currencyUnit));
    }

    /** Lets the next payment go through; returns the purchase id it will carry. */
    public static synchronized String approveNextPayment() {
        String purchaseId = UUID.randomUUID().toString().replace("-", "");
        approved.add(purchaseId);
        return purchaseId;
    }

    public static synchronized int ownedCount() {
        return owned.size();
    }

    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        approved.clear();
    }

    static synchronized ArrayList<ProductVo> products(List<String> ids) {
        ArrayList<ProductVo> found = new ArrayList<>();
        for (String id : ids) {
            if (catalogue.containsKey(id.trim())) {
                found.add(catalogue.get(id.trim()));
            }
        }
        return found;
    }

    static synchronized PurchaseVo pay(String itemId, String passThroughParam) {
        if (approved.isEmpty() || !catalogue.containsKey(itemId)) {
            return null;
        }
        String purchaseId = approved.poll();
        owned.put(purchaseId, new OwnedProductVo(itemId, purchaseId));
        // The signature is a hex hash of purchase id and pass-through param, not one made by the
        // Galaxy Store.
        return new PurchaseVo(itemId, purchaseId, passThroughParam,
                Integer.toHexString((purchaseId + passThroughParam).hashCode()));
    }

    static synchronized ArrayList<OwnedProductVo> owned() {
        return new ArrayList<>(owned.values());
    }

    static synchronized boolean consume(String purchaseId) {
        return owned.remove(purchaseId) != null;
    }
}
