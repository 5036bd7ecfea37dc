/*
 * Stand-in for Honor's app-market payment service behind the stand-in IapClient: its books (a
 * StoreLedger: catalogue, approved and owned purchases), from which the app market's pay screen
 * (stub.store.HonorPayActivity) answers. That screen answers cancelled unless a test has approved
 * the next purchase (LEDGER.approveNextPurchase()); a test or a calls line offers products.
 */
package com.hihonor.iap.sdk;

import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfo;

import stub.store.StoreLedger;

public final class StandInHonorStore {
    public static final String ACTION_PAY = "com.hihonor.iap.PAY";
    public static final String STORE_PACKAGE = "com.hihonor.appmarket";
    public static final int PRODUCT_INVALID = 1001;
    public static final int PRODUCT_NOT_OWNED = 1002;

    /** The store's books; a test offers products and approves purchases there. */
    public static final StoreLedger<ProductInfo> LEDGER = new StoreLedger<>("HONOR-", "SHA256withRSA");

    private StandInHonorStore() {
    }

    /** Puts a product on sale, its price in micros. */
    public static void offer(String productId, String name, String currency, long micros) {
        LEDGER.offer(productId, new ProductInfo(productId, name, currency, micros));
    }

    static OwnedPurchasesResult owned() {
        return new OwnedPurchasesResult(LEDGER.owned(0), LEDGER.owned(1));
    }
}
