/*
 * Last step of the pre-billing consume chain: it takes the store's consume result, closes the
 * loading dialog held by the first callback, and reports either success or the store's response
 * code to the caller.
 */
package com.wellevia.gateway.core.onestore;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.pay.ResultCallback;
import com.wellevia.gateway.core.util.LoadingDialogUtil;
import com.wellevia.gateway.core.util.LogUtil2;

class BeforeBillingConsumeResultCallback implements ResultCallback<PurchaseData> {
    /**
     * This is the only link back to BeforeBillingConsumeCallback, which is where the dialog and
     * the caller's consume callback are kept.
     */
    final BeforeBillingSubmitCallback beforeBillingSubmitCallback;

    BeforeBillingConsumeResultCallback(BeforeBillingSubmitCallback outer) {
        this.beforeBillingSubmitCallback = outer;
    }

    public void onError(int code, String errorMessage) {
        LoadingDialogUtil.dismiss(beforeBillingSubmitCallback.beforeBillingConsumeCallback.loadingDialog);
        LogUtil2.error("--OneStorePayHelper--beforeBillingConsume consume: error code is:" + code);
        beforeBillingSubmitCallback.beforeBillingConsumeCallback.consumeCallback.onConsumeFailure(code);
    }

    /**
     * The returned PurchaseData is not read here, because the caller only learns that consumption
     * succeeded.
     */
    public void onSuccess(PurchaseData data) {
        LoadingDialogUtil.dismiss(beforeBillingSubmitCallback.beforeBillingConsumeCallback.loadingDialog);
        beforeBillingSubmitCallback.beforeBillingConsumeCallback.consumeCallback.onConsumeSuccess();
    }
}
