/*
 * Handles the purchase-list query that starts a pre-billing consume check. It looks for a held
 * purchase of the requested product, and if that purchase is in state 0 it reports a supplement
 * order and submits the receipt to the server. The fields hold the context, ids, dialog and caller
 * callback that BeforeBillingSubmitCallback and BeforeBillingConsumeResultCallback read later
 * through their outer links, so this object carries the shared state of the whole chain. Each path
 * that ends in this class dismisses the loading dialog and answers the caller once.
 */
package com.wellevia.gateway.core.onestore;

import android.content.Context;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.pay.ResultCallback;
import com.wellevia.gateway.core.tracking.DfgaReporter;
import com.wellevia.gateway.core.util.LoadingDialogUtil;
import com.wellevia.gateway.core.util.LogUtil2;
import com.wellevia.gateway.core.view.LoadingDialog2;

import java.util.List;

class BeforeBillingConsumeCallback implements ResultCallback<List<PurchaseData>> {
    final LoadingDialog2 loadingDialog;
    final Context context;
    final String productId;
    final String orderId;
    final IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;

    BeforeBillingConsumeCallback(OneStorePayHelper helper, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback, LoadingDialog2 loadingDialog, String productId, Context context, String orderId) {
        this.consumeCallback = consumeCallback;
        this.loadingDialog = loadingDialog;
        this.productId = productId;
        this.context = context;
        this.orderId = orderId;
    }

    public void onError(int code, String errorMessage) {
        LogUtil2.error("--OneStorePayHelper--beforeBillingConsume query: error code is:" + code);
        LoadingDialogUtil.dismiss(loadingDialog);
        consumeCallback.onConsumeFailure(code);
    }

    public void onSuccess(List<PurchaseData> purchaseDatas) {
        // An empty list means nothing is pending, so the caller gets onNoConsume rather than a
        // failure.
        if (purchaseDatas.isEmpty()) {
            consumeCallback.onNoConsume();
            LogUtil2.error("--OneStorePayHelper--beforeBillingConsume query:purchaseData isEmpty");
            LoadingDialogUtil.dismiss(loadingDialog);
            return;
        }

        PurchaseData toBeConsumePurchase = null;
        // The loop does not stop at the first match, so when several entries share the product id,
        // the last one in list order is kept.
        for (PurchaseData purchaseData : purchaseDatas) {
            if (productId.equals(purchaseData.getProductId())) {
                toBeConsumePurchase = purchaseData;
            }
        }
        if (toBeConsumePurchase == null) {
            LoadingDialogUtil.dismiss(loadingDialog);
            consumeCallback.onNoConsume();
            return;
        }
        // Only state 0 goes on to submission. Any other state is passed to the caller as the
        // failure code itself: state 1, for example, reaches onConsumeFailure(1).
        if (toBeConsumePurchase.getPurchaseState() != 0) {
            LogUtil2.error("--OneStorePayHelper--beforeBillingConsume query: purchase.state is:" + toBeConsumePurchase.getPurchaseState());
            consumeCallback.onConsumeFailure(toBeConsumePurchase.getPurchaseState());
            LoadingDialogUtil.dismiss(loadingDialog);
            return;
        }
        DfgaReporter.reportSupplementOrder(context, toBeConsumePurchase.getProductId(), orderId);
        // The dialog stays open on this path, because the submit or consume callback further down
        // the chain dismisses it.
        OneStoreBilling.getInstance().submitReceipt(context, toBeConsumePurchase, new BeforeBillingSubmitCallback(this, toBeConsumePurchase));
    }
}
