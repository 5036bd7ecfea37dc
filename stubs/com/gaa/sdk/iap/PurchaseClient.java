/*
 * Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap): only the members the gateway
 * calls. The store behind it is StandInStore, which answers unpaid: a purchase is cancelled
 * unless a test approves it.
 */
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/**
 * Every call answers from StandInStore by posting to the main looper, with no store app behind it.
 * startConnection reports RESULT_OK each time and onServiceDisconnected is never called. In the
 * ONE store SDK, by contrast, the setup result depends on reaching the installed store service.
 */
public class PurchaseClient {
    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private PurchaseClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final PurchaseClientStateListener stateListener) {
        main.post(() -> {
            stateListener.onSetupFinished(new IapResult(IapResult.RESULT_OK));
        });
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, final ProductDetailsListener detailsListener) {
        main.post(() -> detailsListener.onProductDetailsResponse(new IapResult(IapResult.RESULT_OK),
                StandInStore.details(params.productIdList)));
    }

    public void queryPurchasesAsync(String productType, final PurchasesListener purchasesListener) {
        main.post(() -> purchasesListener.onPurchasesResponse(new IapResult(IapResult.RESULT_OK), StandInStore.owned()));
    }

    public void launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        main.post(() -> {
            int refusal = StandInStore.refusal(params);
            if (refusal != IapResult.RESULT_OK) {
                listener.onPurchasesUpdated(new IapResult(refusal), null);
            } else {
                PurchaseData purchase = StandInStore.purchase(context.getPackageName(), params);
                listener.onPurchasesUpdated(new IapResult(IapResult.RESULT_OK), Collections.singletonList(purchase));
            }
        });
    }

    public void consumeAsync(ConsumeParams params, final ConsumeListener consumeListener) {
        main.post(() -> consumeListener.onConsumeResponse(new IapResult(StandInStore.consume(params.purchaseData)
                ? IapResult.RESULT_OK : IapResult.RESULT_ITEM_NOT_OWNED), params.purchaseData));
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBase64PublicKey(String base64PublicKey) {
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(context, listener);
        }
    }
}
