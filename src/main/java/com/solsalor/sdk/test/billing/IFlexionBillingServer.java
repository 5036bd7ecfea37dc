/*
 * Extends the SDK's asynchronous billing service interface with test hooks. A purchase can be
 * completed successfully, failed with a chosen response type, or left pending. A pending purchase
 * for an item can later be moved to purchased or canceled, and hasPendingPurchase reports whether
 * an item has one.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.FlexionBillingServiceAsync;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;

interface IFlexionBillingServer extends FlexionBillingServiceAsync {

    public void simulateSuccessfulPurchase(final Item item, final String developerPayload,
        final OnPurchaseFinishedCallback callback);

    public void simulateBillingError(final BillingError.ResponseType billingResponse,
        final String errorMessage, final OnPurchaseFinishedCallback callback);

    public void simulatePendingPurchase(final Item item, final String developerPayload,
        final OnPurchaseFinishedCallback callback);

    public boolean hasPendingPurchase(final Item item);

    public void pendingPurchaseToPurchased(final Item item);

    public void pendingPurchaseToCanceled(final Item item);

}
