/*
 * Stand-in for TapTap IAP (com.taptap.payment.iap.api, TapTap's own repository): only the members
 * the pay channel calls, answered on the main thread by StandInTapStore. A purchase is cancelled
 * unless a test has approved it.
 */
package com.taptap.payment.iap.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.taptap.sdk.core.TapTapSdk;

import java.util.ArrayList;
import java.util.List;

public class TapTapIAP {
    private final Handler main = new Handler(Looper.getMainLooper());

    private TapTapIAP() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void queryUnfinishedPurchaseAsync(PurchasesResponseListener listener) {
        main.post(() -> {
            if (!TapTapSdk.isInitialized()) {
                listener.onQueryPurchasesResponse(result(TapPaymentResponseCode.NOT_LOGIN), new ArrayList<>());
            } else {
                listener.onQueryPurchasesResponse(result(TapPaymentResponseCode.OK), StandInTapStore.unfinished());
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        main.post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            List<String> unknown = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.products) {
                ProductDetails details = StandInTapStore.product(product.productId);
                if (details == null) {
                    unknown.add(product.productId);
                } else {
                    found.add(details);
                }
            }
            listener.onProductDetailsResponse(result(TapPaymentResponseCode.OK), found, unknown);
        });
    }

    /**
     * The activity is not used and no purchase screen appears; TapTap's own flow shows its payment
     * UI over this activity, while here the result depends only on StandInTapStore.pay.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params, PurchaseUpdatedListener listener) {
        main.post(() -> {
            Purchase purchase = StandInTapStore.pay(params.productDetails.getProductId(), params.obfuscatedAccountId);
            listener.onPurchaseUpdated(result(purchase == null ? TapPaymentResponseCode.USER_CANCELED
                    : TapPaymentResponseCode.OK), purchase);
        });
    }

    public void finishPurchaseAsync(FinishPurchaseParams params, FinishPurchaseResponseListener listener) {
        main.post(() -> {
            Purchase purchase = StandInTapStore.finish(params.id, params.purchaseToken);
            listener.onFinishPurchaseResponse(result(purchase == null ? TapPaymentResponseCode.ITEM_NOT_OWNED
                    : TapPaymentResponseCode.OK), purchase);
        });
    }

    private static TapPaymentResult result(TapPaymentResponseCode code) {
        return new TapPaymentResult(code, code.name());
    }

    public static class Builder {
        public TapTapIAP build() {
            return new TapTapIAP();
        }
    }
}
