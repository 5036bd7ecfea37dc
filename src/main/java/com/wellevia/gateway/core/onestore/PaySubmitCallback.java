/*
 * Middle step of the pay chain. It reports to tracking whether the server confirmed the submitted
 * receipt, and when the server accepts it, it asks the store to consume the first purchase,
 * chaining to PayConsumeCallback.
 */
package com.wellevia.gateway.core.onestore;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.pay.ResultCallback;
import com.wellevia.gateway.core.tracking.DfgaReporter;
import com.wellevia.gateway.core.util.LogUtil2;

import java.util.List;

class PaySubmitCallback implements ResultCallback<Void> {

    final PayLaunchCallback payLaunchCallback;
    /**
     * The raw list from the purchase flow, of which only index 0 is read, cast to PurchaseData.
     * PayLaunchCallback has already checked that the list is non-empty and its first entry is
     * non-null.
     */
    final List purchases;

    PaySubmitCallback(PayLaunchCallback outer, List purchases) {
        this.payLaunchCallback = outer;
        this.purchases = purchases;
    }

    /**
     * A code that comes from submitReceipt is always 40001; the order is reported with status "0"
     * before the caller is told.
     */
    public void onError(int code, String errorMessage) {
        DfgaReporter.reportConformOrder(payLaunchCallback.payQueryCallback.context, ((PurchaseData) purchases.get(0)).getProductId(), payLaunchCallback.payQueryCallback.orderId, "0");
        LogUtil2.error("--OneStorePayHelper--pay submitReceipt: error code is:" + code);
        payLaunchCallback.payQueryCallback.payCallback.onPayFailure(code);
    }

    public void onSuccess(Void data) {
        DfgaReporter.reportConformOrder(payLaunchCallback.payQueryCallback.context, ((PurchaseData) purchases.get(0)).getProductId(), payLaunchCallback.payQueryCallback.orderId, "1");
        OneStoreBilling.getInstance().consumePurchase(payLaunchCallback.payQueryCallback.context, (PurchaseData) purchases.get(0), new PayConsumeCallback(this));
    }
}
