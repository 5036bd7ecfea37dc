/*
 * Stand-in for the Flexion billing API (com.solsalor.sdk.billing): the types and members the
 * project code uses. See com.solsalor.sdk.Flexion for the service behind it.
 */
package com.solsalor.sdk.billing;

import android.app.Activity;

import java.util.List;

/** The billing service; every result comes back through the callback. */
public interface FlexionBillingServiceAsync {

    void isBillingSupported(ItemType itemType, OnQueryBillingSupportedCallback callback) throws BillingException;

    void getPurchases(ItemType itemType, List<String> itemIds, OnQueryGetPurchasesFinishedCallback callback) throws BillingException;

    void getItemDetails(ItemType itemType, List<String> itemIds, OnQueryItemDetailsFinishedCallback callback) throws BillingException;

    void consumePurchase(String purchaseToken, OnConsumeFinishedCallback callback) throws BillingException;

    void launchPurchaseFlow(Activity activity, String itemId, ItemType itemType, String payload,
            OnPurchaseFinishedCallback callback) throws BillingException;

    void dispose();
}
