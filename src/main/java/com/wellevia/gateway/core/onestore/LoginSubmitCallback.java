/*
 * Middle step of the login consume chain. Once the server accepts the receipt, it records the
 * order as confirmed and asks the store to consume the purchase, which chains to
 * LoginConsumeResultCallback.
 */
package com.wellevia.gateway.core.onestore;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.pay.ResultCallback;
import com.wellevia.gateway.core.tracking.DfgaReporter;
import com.wellevia.gateway.core.util.LogUtil2;

class LoginSubmitCallback implements ResultCallback<Void> {
    final PurchaseData purchaseData;
    final LoginConsumeCallback loginConsumeCallback;

    LoginSubmitCallback(LoginConsumeCallback outer, PurchaseData purchaseData) {
        this.loginConsumeCallback = outer;
        this.purchaseData = purchaseData;
    }

    /**
     * A server failure, which is always code 40001 from submitReceipt, goes straight to the caller
     * without an order report, unlike the pay and pre-billing paths.
     */
    public void onError(int code, String errorMessage) {
        LogUtil2.error("--OneStorePayHelper--loginConsume submitReceipt: error code is:" + code);
        loginConsumeCallback.consumeCallback.onConsumeFailure(code);
    }

    public void onSuccess(Void data) {
        DfgaReporter.reportConformOrder(loginConsumeCallback.context, purchaseData.getProductId(), loginConsumeCallback.orderId, "1");
        OneStoreBilling.getInstance().consumePurchase(loginConsumeCallback.context, purchaseData, new LoginConsumeResultCallback(this));
    }
}
