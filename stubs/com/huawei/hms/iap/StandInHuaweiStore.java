/*
 * Stand-in for Huawei AppGallery's payment service behind the stand-in IapClient: its books (a
 * StoreLedger: catalogue, approved and owned purchases) and the purchase screen. The screen
 * answers cancelled unless a test has approved the next purchase with approveNextPurchase(); only
 * a test's own call offers products.
 */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;

import java.util.ArrayList;
import java.util.List;

import stub.store.StoreLedger;

public final class StandInHuaweiStore {
    public static final String ACTION_PURCHASE = "com.huawei.hms.iap.PURCHASE";
    public static final String STORE_PACKAGE = "com.huawei.hwid";
    public static final int CANCELLED = 60000;
    public static final int PRODUCT_INVALID = 60001;
    public static final int PRODUCT_OWNED = 60051;
    public static final int PRODUCT_NOT_OWNED = 60052;

    static final StoreLedger<ProductInfo> LEDGER = new StoreLedger<>("HW-", "SHA256withRSA");

    private StandInHuaweiStore() {
    }

    public static void offer(String productId, long microsPrice, String currency, String name) {
        LEDGER.offer(productId, new ProductInfo(productId, name, currency, microsPrice));
    }

    /** Lets the next purchase screen be paid; returns the purchase token it will carry. */
    public static String approveNextPurchase() {
        return LEDGER.approveNextPurchase();
    }

    public static int ownedCount() {
        return LEDGER.ownedCount();
    }

    public static void reset() {
        LEDGER.reset();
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
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (String[] purchase : LEDGER.owned()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        return new OwnedPurchasesResult(data, signatures);
    }
}
