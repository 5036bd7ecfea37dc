/*
 * Stand-in for Honor's app-market payment service behind the stand-in IapClient: its books (a
 * StoreLedger: catalogue, approved and owned purchases) and the pay screen. The screen answers
 * cancelled unless a test has approved the next purchase (LEDGER.approveNextPurchase()); only a
 * test's own call offers products.
 */
package com.hihonor.iap.sdk;

import android.app.Activity;
import android.content.Intent;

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

    /**
     * What the pay screen the app opened answers, as {resultCode, data}: a paid purchase, or
     * a cancel (RESULT_CANCELED, no data).
     */
    public static Object[] answer(Intent screen) {
        String[] purchase = LEDGER.purchase(screen.getStringExtra("packageName"), screen.getStringExtra("productId"),
                screen.getStringExtra("developerPayload"));
        if (purchase == null) {
            return new Object[]{Activity.RESULT_CANCELED, null};
        }
        return new Object[]{Activity.RESULT_OK,
                new Intent().putExtra("purchaseProductInfo", purchase[0]).putExtra("purchaseProductInfoSig", purchase[1])};
    }

    static OwnedPurchasesResult owned() {
        return new OwnedPurchasesResult(LEDGER.owned(0), LEDGER.owned(1));
    }
}
