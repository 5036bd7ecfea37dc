/*
 * Stand-in for the RuStore app and its payment sheet behind the stand-in billing client: the
 * catalogue, the app's purchases with their states, and the sheet, which cancels unless a test
 * has approved the next purchase with approveNextPurchase(); only a test's own call offers
 * products.
 */
package ru.rustore.sdk.billingclient;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;

public final class StandInRuStore {
    private static final Map<String, Product> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> purchases = new LinkedHashMap<>();
    private static final Deque<String> approved = new ArrayDeque<>();

    private StandInRuStore() {
    }

    public static synchronized void offer(String productId, int price, String currency, String title) {
        catalogue.put(productId, new Product(productId, title, currency, price));
    }

    /** Lets the next payment go through; returns the purchase id it will carry. */
    public static synchronized String approveNextPurchase() {
        String purchaseId = UUID.randomUUID().toString();
        approved.add(purchaseId);
        return purchaseId;
    }

    /** The purchases the store keeps for the app (paid and not confirmed, or left unpaid). */
    public static synchronized List<Purchase> purchases() {
        return new ArrayList<>(purchases.values());
    }

    public static synchronized void reset() {
        catalogue.clear();
        purchases.clear();
        approved.clear();
    }

    public static void checkApplication(String consoleApplicationId) {
        if (consoleApplicationId == null || consoleApplicationId.isEmpty()) {
            throw new IllegalArgumentException("consoleApplicationId is empty");
        }
    }

    public static synchronized List<Product> products(List<String> ids) {
        List<Product> found = new ArrayList<>();
        for (String id : ids) {
            if (catalogue.containsKey(id)) {
                found.add(catalogue.get(id));
            }
        }
        return found;
    }

    /** The payment sheet: a new purchase, paid when approved, else left created and cancelled. */
    public static synchronized PaymentResult pay(String productId, String orderId) {
        if (!catalogue.containsKey(productId)) {
            return new PaymentResult.Failure(null);
        }
        boolean wasApproved = !approved.isEmpty();
        String purchaseId = wasApproved ? approved.poll() : UUID.randomUUID().toString();
        String invoiceId = "INV-" + UUID.randomUUID();
        if (!wasApproved) {
            purchases.put(purchaseId, new Purchase(purchaseId, productId, orderId, invoiceId, PurchaseState.CREATED));
            return new PaymentResult.Cancelled(purchaseId);
        }
        purchases.put(purchaseId, new Purchase(purchaseId, productId, orderId, invoiceId, PurchaseState.PAID));
        return new PaymentResult.Success(orderId, purchaseId, productId, invoiceId, null);
    }

    /** Confirms a paid purchase (it leaves the list); false if there is none. */
    public static synchronized boolean confirm(String purchaseId) {
        Purchase purchase = purchases.get(purchaseId);
        if (purchase == null || purchase.getPurchaseState() != PurchaseState.PAID) {
            return false;
        }
        purchases.remove(purchaseId);
        return true;
    }

    /** Deletes an unpaid purchase; false if there is none. */
    public static synchronized boolean delete(String purchaseId) {
        Purchase purchase = purchases.get(purchaseId);
        if (purchase == null || purchase.getPurchaseState() == PurchaseState.PAID) {
            return false;
        }
        purchases.remove(purchaseId);
        return true;
    }
}
