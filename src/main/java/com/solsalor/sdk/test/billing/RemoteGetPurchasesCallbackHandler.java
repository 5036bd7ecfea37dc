/*
 * Base for purchase flows that read the remote purchase data, change it and write it back. On a
 * successful read it builds a callback bound to the fetched data, then passes that data to the
 * subclass's executeLogicAfterGetFromRemote. When the callback later gets success or pending, it
 * first stores the data remotely and only then forwards the purchase to the original callback. A
 * failed read, a failed store or a billing error all end in originalCallback.onError.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.Purchase;

/**
 * This is the common event handler for all the flows that require a
 * getPurchases() & subsequent setPurchases() calls over the remote data service.
 */
abstract class RemoteGetPurchasesCallbackHandler implements RemoteDataGateway.IRemotePurchasesDataCallback {
    final Item item;
    final String payload;
    final RemoteDataGateway remoteDataGateway;
    final SimulatedResponses simulatedResponses;
    final OnPurchaseFinishedCallback originalCallback;
    /**
     * Replaced on each successful fetch and set before executeLogicAfterGetFromRemote is called,
     * so it is ready when that logic runs and always refers to the latest fetched data.
     */
    UpdateRemotePurchaseOnPurchaseFinishedCallback TEMP_CALL_BACK;

    public RemoteGetPurchasesCallbackHandler(Item item, String payload, RemoteDataGateway remoteDataGateway,
                                             SimulatedResponses simulatedResponses, OnPurchaseFinishedCallback originalCallback) {
        this.item = item;
        this.payload = payload;
        this.remoteDataGateway = remoteDataGateway;
        this.simulatedResponses = simulatedResponses;
        this.originalCallback = originalCallback;
    }

    @Override public void onSuccess(SimulatedPurchasesDataRemote remoteData) {
        // Callback that writes the remote data back before notifying the original callback.
        TEMP_CALL_BACK = new UpdateRemotePurchaseOnPurchaseFinishedCallback(remoteData);
        // The logic receives the very object the callback will write back, so any in-place change
        // to remoteData is what gets stored.
        executeLogicAfterGetFromRemote(remoteData);
    }

    /**
     * The exception is only logged; the caller sees a generic REQUEST_FAILED error.
     */
    @Override public void onError(Exception e) {
        FSdkTestLog.error("Failed to update purchases from remote flexion test data app", e);
        originalCallback.onError(new TestBillingErrorImpl(BillingError.ResponseType.REQUEST_FAILED,
                "Failed to update purchases from remote flexion test data app"));
    }

    /**
     * Called only after a successful remote read, with the fetched data.
     */
    abstract void executeLogicAfterGetFromRemote(SimulatedPurchasesDataRemote remoteData);

    // ---- PRIVATE INNER DEFINITION ----
    private class UpdateRemotePurchaseOnPurchaseFinishedCallback implements OnPurchaseFinishedCallback {
        /**
         * The same instance the fetch delivered, written back on success or pending.
         */
        final SimulatedPurchasesDataRemote remoteData;

        public UpdateRemotePurchaseOnPurchaseFinishedCallback(SimulatedPurchasesDataRemote remoteData) {
            this.remoteData = remoteData;
        }

        @Override public void onUserCanceled() {}

        /**
         * Billing errors are forwarded unchanged and nothing is written to the remote app.
         */
        @Override public void onError(BillingError error) {
            originalCallback.onError(error);
        }

        @Override public void onSuccess(final Purchase purchase) {
            // Store the updated purchases remotely before reporting success.
            remoteDataGateway.setRemotePurchasesData(remoteData, new RemoteDataGateway.IRemotePurchasesDataCallback() {
                @Override public void onError(Exception e) {
                    // If the store fails, the caller gets an error even though the simulated
                    // purchase itself succeeded.
                    String errorMsg = "Failed complete purchase on remote flexion test data app for " +item+ ", payload: " + payload;
                    FSdkTestLog.error(errorMsg, e);
                    originalCallback.onError(new TestBillingErrorImpl(BillingError.ResponseType.REQUEST_FAILED, errorMsg));
                }
                @Override public void onSuccess(SimulatedPurchasesDataRemote remoteData) {
                    originalCallback.onSuccess(purchase);
                }
            });
        }

        /**
         * Same store-then-notify order as onSuccess, but a stored write ends in onPending.
         */
        @Override public void onPending(final Purchase purchase) {
            remoteDataGateway.setRemotePurchasesData(remoteData, new RemoteDataGateway.IRemotePurchasesDataCallback() {
                @Override public void onError(Exception e) {
                    String errorMsg = "Failed complete purchase on remote flexion test data app for " +item+ ", payload: " + payload;
                    FSdkTestLog.error(errorMsg, e);
                    originalCallback.onError(new TestBillingErrorImpl(BillingError.ResponseType.REQUEST_FAILED, errorMsg));
                }
                @Override public void onSuccess(SimulatedPurchasesDataRemote remoteData) {
                    originalCallback.onPending(purchase);
                }
            });
        }



    }
}
