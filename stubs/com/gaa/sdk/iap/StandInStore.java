/*
 * Stand-in for the ONE store app, the store behind the stand-in PurchaseClient: its books (a
 * StoreLedger: catalogue, approved and owned purchases) and the purchase flow. A purchase flow
 * ends cancelled unless a test has approved it with approveNextPurchase(); only a test's own call
 * offers products.
 */
package com.gaa.sdk.iap;

import java.util.ArrayList;
import java.util.List;

import stub.store.StoreLedger;

public final class StandInStore {
    private static final StoreLedger<ProductDetail> LEDGER = new StoreLedger<>("ONE-", "SHA512withRSA");

    private StandInStore() {
    }

    /** Puts a product on sale. */
    public static void offer(String productId, String price, String currency, String title) {
        LEDGER.offer(productId, new ProductDetail(productId, price, currency, title));
    }

    /** Lets the next purchase flow be paid; returns the purchase token it will carry. */
    public static String approveNextPurchase() {
        return LEDGER.approveNextPurchase();
    }

    /** Purchases owned and not consumed yet. */
    public static List<PurchaseData> owned() {
        List<PurchaseData> owned = new ArrayList<>();
        for (String[] purchase : LEDGER.owned()) {
            owned.add(new PurchaseData(purchase[0], purchase[1]));
        }
        return owned;
    }

    public static void reset() {
        LEDGER.reset();
    }

    static List<ProductDetail> details(List<String> productIds) {
        return LEDGER.products(productIds);
    }

    /** Why a purchase flow can't be paid now, or RESULT_OK when it can. */
    static int refusal(PurchaseFlowParams params) {
        if (LEDGER.owns(params.productId)) {
            return IapResult.RESULT_ITEM_ALREADY_OWNED;
        }
        return LEDGER.payable(params.productId) ? IapResult.RESULT_OK : IapResult.RESULT_USER_CANCELED;
    }

    /** The paid purchase a flow ends in; refusal(params) must be RESULT_OK. */
    static PurchaseData purchase(String packageName, PurchaseFlowParams params) {
        String[] purchase = LEDGER.purchase(packageName, params.productId, params.developerPayload);
        return new PurchaseData(purchase[0], purchase[1]);
    }

    static boolean consume(PurchaseData purchase) {
        return LEDGER.consume(purchase.getPurchaseToken());
    }
}
