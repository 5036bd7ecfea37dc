/*
 * Consumes a purchase against purchase data held by a remote app. Once the data arrives, the
 * consume is simulated on it with the configured responses, and the caller hears of success only
 * after the data is written back. A failure to read or write the remote data reaches the caller as
 * REQUEST_FAILED, while an error from the simulated consume is passed on unchanged.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;

class RemoteConsumePurchaseCallbackHandler implements RemoteDataGateway.IRemotePurchasesDataCallback {

    final String purchaseToken;
    final SimulatedResponses simulatedResponses;
    final RemoteDataGateway remoteDataGateway;
    final OnConsumeFinishedCallback originalCallback;

    public RemoteConsumePurchaseCallbackHandler(String purchaseToken,
            SimulatedResponses simulatedResponses,
            RemoteDataGateway remoteDataGateway,
            OnConsumeFinishedCallback callback) {
        this.purchaseToken = purchaseToken;
        this.simulatedResponses = simulatedResponses;
        this.remoteDataGateway = remoteDataGateway;
        originalCallback = callback;
    }

    /**
     * The same data object goes to the simulated consume and is later written back by the wrapper.
     * Whatever state the consume leaves in it is what gets stored remotely.
     */
    @Override
    public void onSuccess(SimulatedPurchasesDataRemote data) {
        UpdateRemotePurchaseOnConsumeFinishedCallback callback =
                new UpdateRemotePurchaseOnConsumeFinishedCallback(data);
        SimulatedFlexionServerLogic.simulateConsumePurchase(purchaseToken,
                simulatedResponses.onConsumeFinishedResponses, data, callback);
    }

    @Override
    public void onError(Exception e) {
        String errorMsg = "Failed to consume with token: " + purchaseToken
                + ", on remote flexion test data app";
        FSdkTestLog.error(errorMsg, e);
        originalCallback.onError(new TestBillingErrorImpl(
                BillingError.ResponseType.REQUEST_FAILED, errorMsg));
    }

    private class UpdateRemotePurchaseOnConsumeFinishedCallback implements
            OnConsumeFinishedCallback {

        final SimulatedPurchasesDataRemote remoteData;

        public UpdateRemotePurchaseOnConsumeFinishedCallback(SimulatedPurchasesDataRemote data) {
            this.remoteData = data;
        }

        @Override
        public void onError(BillingError error) {
            originalCallback.onError(error);
        }

        /**
         * Success is held back until the remote write finishes, so the caller never sees success
         * for a consume that was not stored.
         */
        @Override
        public void onSuccess() {
            remoteDataGateway.setRemotePurchasesData(remoteData,
                    new RemoteDataGateway.IRemotePurchasesDataCallback() {
                        @Override
                        public void onSuccess(SimulatedPurchasesDataRemote data) {
                            originalCallback.onSuccess();
                        }

                        @Override
                        public void onError(Exception e) {
                            String errorMsg = "Failed update consumed token: " + purchaseToken
                                    + ", on remote flexion test data app";
                            FSdkTestLog.error(errorMsg, e);
                            originalCallback.onError(new TestBillingErrorImpl(
                                    BillingError.ResponseType.REQUEST_FAILED, errorMsg));
                        }
                    });
        }
    }
}
