/*
 * Stand-in for the Galaxy Store behind the stand-in IapHelper: its catalogue, the purchases the
 * app owns, and the payment screen, which cancels unless a test has approved the next payment
 * with approveNextPayment(); only a test's own call offers products.
 */
package com.samsung.android.sdk.iap.lib.helper;

import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StandInGalaxyStore {
    private static final Map<String, ProductVo> catalogue = new LinkedHashMap<>();
    private static final Map<String, OwnedProductVo> owned = new LinkedHashMap<>();
    private static int approved;

    private StandInGalaxyStore() {
    }

    public static synchronized void offer(String itemId, double price, String currencyCode, String currencyUnit, String name) {
        catalogue.put(itemId, new ProductVo(itemId, name, price, currencyCode, currencyUnit));
    }

    public static synchronized void approveNextPayment() {
        approved++;
    }

    public static synchronized int ownedCount() {
        return owned.size();
    }

    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        approved = 0;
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
        if (approved == 0 || !catalogue.containsKey(itemId)) {
            return null;
        }
        approved--;
        String purchaseId = UUID.randomUUID().toString().replace("-", "");
        owned.put(purchaseId, new OwnedProductVo(itemId, purchaseId));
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
