/*
 * Static wrappers that hand each Flexion billing call (item details, purchase flow, owned-purchase
 * query and consume) to ThreadUtils.execute instead of running it on the caller's thread. Every
 * call creates a new billing service from the activity and is limited to in-app items. Results
 * arrive only through the Flexion callback passed in, never as return values.
 */
package com.wellevia.global.core.moudle.pay.flexion;

import android.app.Activity;

import com.solsalor.sdk.Flexion;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.wellevia.global.base.utils.ThreadUtils;

import java.util.List;

public class FlexionBillingHelper {

    public static void queryItemDetails(
            final Activity activity,
            final List<String> skus,
            final OnQueryItemDetailsFinishedCallback callback
    ) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A fresh billing service is created on each call; none is kept between calls.
                Flexion.createBillingService(activity).getItemDetails(ItemType.IN_APP, skus, callback);
            }
        });
    }

    public static void launchPurchase(
            final Activity activity,
            final String sku,
            final String developerPayload,
            final OnPurchaseFinishedCallback callback
    ) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The activity is passed again as the host for the purchase screen, and
                // developerPayload is handed through unchanged with the purchase.
                Flexion.createBillingService(activity).launchPurchaseFlow(activity, sku, ItemType.IN_APP, developerPayload, callback);
            }
        });
    }

    public static void queryPurchases(
            final Activity activity,
            final List<String> skus,
            final OnQueryGetPurchasesFinishedCallback callback
    ) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Flexion.createBillingService(activity).getPurchases(ItemType.IN_APP, skus, callback);
            }
        });
    }

    /**
     * Consumes by purchase token rather than SKU, so the token must come from an earlier purchase
     * or queryPurchases result.
     */
    public static void consumePurchase(
            final Activity activity,
            final String purchaseToken,
            final OnConsumeFinishedCallback callback
    ) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Flexion.createBillingService(activity).consumePurchase(purchaseToken, callback);
            }
        });
    }
}
