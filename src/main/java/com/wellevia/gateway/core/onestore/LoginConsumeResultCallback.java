/*
 * Final step of the login consume chain: it turns the store's consume result into success or
 * failure for the caller.
 */
package com.wellevia.gateway.core.onestore;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.pay.ResultCallback;
import com.wellevia.gateway.core.tracking.DfgaReporter;
import com.wellevia.gateway.core.util.LogUtil2;

class LoginConsumeResultCallback implements ResultCallback<PurchaseData> {
    final LoginSubmitCallback loginSubmitPurchaseCallback;

    LoginConsumeResultCallback(LoginSubmitCallback outer) {
        this.loginSubmitPurchaseCallback = outer;
    }

    public void onError(int code, String errorMessage) {
        // LoginSubmitCallback has already reported the order as confirmed ("1"), so a failed
        // consume adds a "0" report for the same order and product.
        DfgaReporter.reportConformOrder(loginSubmitPurchaseCallback.loginConsumeCallback.context, loginSubmitPurchaseCallback.purchaseData.getProductId(), loginSubmitPurchaseCallback.loginConsumeCallback.orderId, "0");
        LogUtil2.error("--OneStorePayHelper--loginConsume consume: error code is:" + code);
        loginSubmitPurchaseCallback.loginConsumeCallback.consumeCallback.onConsumeFailure(code);
    }

    public void onSuccess(PurchaseData data) {
        loginSubmitPurchaseCallback.loginConsumeCallback.consumeCallback.onConsumeSuccess();
    }
}
