/*
 * Stand-in for Huawei AppGallery's payment service behind the stand-in IapClient: its books (a
 * StoreLedger: catalogue, approved and owned purchases), from which HMS Core's purchase screen
 * (stub.store.HuaweiPurchaseActivity) answers. That screen answers cancelled unless a test has
 * approved the next purchase (LEDGER.approveNextPurchase()); a test or a calls line offers products.
 */
package com.huawei.hms.iap;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;

import stub.store.StoreLedger;

public final class StandInHuaweiStore {
    public static final String ACTION_PURCHASE = "com.huawei.hms.iap.PURCHASE";
    public static final String STORE_PACKAGE = "com.huawei.hwid";
    public static final int CANCELLED = 60000;
    public static final int PRODUCT_INVALID = 60001;
    public static final int PRODUCT_OWNED = 60051;
    public static final int PRODUCT_NOT_OWNED = 60052;

    /** The store's books; a test offers products and approves purchases there. */
    public static final StoreLedger<ProductInfo> LEDGER = new StoreLedger<>("HW-", "SHA256withRSA");

    private StandInHuaweiStore() {
    }

    /** Puts a product on sale, its price in micros. */
    public static void offer(String productId, String name, String currency, long micros) {
        LEDGER.offer(productId, new ProductInfo(productId, name, currency, micros));
    }

    static OwnedPurchasesResult owned() {
        return new OwnedPurchasesResult(LEDGER.owned(0), LEDGER.owned(1));
    }
}
