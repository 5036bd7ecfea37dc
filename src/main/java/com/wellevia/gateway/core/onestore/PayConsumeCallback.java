/*
 * Last step of the pay chain. After the store consumes the purchase, it builds a PurchaseInfo from
 * the consumed purchase's JSON and signature and returns it to the caller along with the submit
 * order id. It reports the consume outcome to tracking in both cases. It reaches the caller's
 * context, ids and pay callback through PaySubmitCallback, PayLaunchCallback and PayQueryCallback
 * in turn.
 */
package com.wellevia.gateway.core.onestore;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.pay.ResultCallback;
import com.wellevia.gateway.core.tracking.DfgaReporter;
import com.wellevia.gateway.core.util.LogUtil2;

class PayConsumeCallback implements ResultCallback<PurchaseData> {

    final PaySubmitCallback paySubmitCallback;

    PayConsumeCallback(PaySubmitCallback outer) {
        this.paySubmitCallback = outer;
    }

    public void onError(int code, String errorMessage) {
        LogUtil2.error("--OneStorePayHelper--pay consume: error code is:" + code);
        // A failure is reported with status "0" and the store code as text, so code 5 gives "0",
        // "5". The product id comes from the first purchase in the flow's list.
        DfgaReporter.reportDeleteGoogle(paySubmitCallback.payLaunchCallback.payQueryCallback.context,
                ((PurchaseData) paySubmitCallback.purchases.get(0)).getProductId(),
                paySubmitCallback.payLaunchCallback.payQueryCallback.orderId,
                paySubmitCallback.payLaunchCallback.payQueryCallback.submitOrderId,
                "0", "" + code);
        paySubmitCallback.payLaunchCallback.payQueryCallback.payCallback.onPayFailure(code);

    }

    public void onSuccess(PurchaseData data) {
        // The receipt and signature come from the PurchaseData that the consume call returns, not
        // from the list delivered by the purchase flow.
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setReceipt(data.getOriginalJson());
        purchaseInfo.setReceiptSignature(data.getSignature());
        // Success is reported with status "1" and code "0".
        DfgaReporter.reportDeleteGoogle(paySubmitCallback.payLaunchCallback.payQueryCallback.context,
                ((PurchaseData) paySubmitCallback.purchases.get(0)).getProductId(),
                paySubmitCallback.payLaunchCallback.payQueryCallback.orderId,
                paySubmitCallback.payLaunchCallback.payQueryCallback.submitOrderId,
                "1", "0");
        paySubmitCallback.payLaunchCallback.payQueryCallback.payCallback.onPaySuccess(
                paySubmitCallback.payLaunchCallback.payQueryCallback.submitOrderId, purchaseInfo);
    }
}
