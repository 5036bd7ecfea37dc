/*
 * Stand-in for Huawei AppGallery's payment service behind the stand-in IapClient: its books (a
 * StoreLedger: catalogue, approved and owned purchases) and the purchase screen. The screen
 * answers cancelled unless a test has approved the next purchase (LEDGER.approveNextPurchase());
 * only a test's own call offers products.
 */
package com.huawei.hms.iap;

import android.content.Intent;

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

    /** What the purchase screen the app opened answers: the result intent for onActivityResult. */
    public static Intent answer(Intent screen) {
        String productId = screen.getStringExtra("productId");
        Intent data = new Intent();
        if (LEDGER.owns(productId)) {
            return data.putExtra("returnCode", PRODUCT_OWNED);
        }
        String[] purchase = LEDGER.purchase(screen.getStringExtra("packageName"), productId,
                screen.getStringExtra("developerPayload"));
        if (purchase == null) {
            return data.putExtra("returnCode", CANCELLED);
        }
        return data.putExtra("returnCode", 0).putExtra("inAppPurchaseData", purchase[0])
                .putExtra("inAppDataSignature", purchase[1]);
    }

    static OwnedPurchasesResult owned() {
        return new OwnedPurchasesResult(LEDGER.owned(0), LEDGER.owned(1));
    }
}
