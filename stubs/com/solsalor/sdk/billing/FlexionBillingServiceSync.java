/*
 * Stand-in for the Flexion billing API (com.solsalor.sdk.billing): the types and members the
 * project code uses. See com.solsalor.sdk.Flexion for the service behind it.
 */
package com.solsalor.sdk.billing;

import android.app.Activity;

import java.util.List;
import java.util.Map;

/** The billing service with blocking calls; failures are thrown as BillingException. */
public interface FlexionBillingServiceSync {

    boolean isBillingSupported(ItemType itemType) throws BillingException;

    Map<String, Purchase> getPurchases(ItemType itemType, List<String> itemIds) throws BillingException;

    Map<String, Item> getItemDetails(ItemType itemType, List<String> itemIds) throws BillingException;

    void consumePurchase(String purchaseToken) throws BillingException;

    void launchPurchaseFlow(Activity activity, String itemId, ItemType itemType, String payload,
            OnPurchaseFinishedCallback callback) throws BillingException;

    void dispose();
}
