/*
 * Middle step of the pre-billing consume chain. When the server accepts the receipt, it records
 * the order as confirmed and asks the store to consume the purchase. When the server reports an
 * error, it closes the dialog, records the order as unconfirmed and fails the caller with the
 * code.
 */
package com.wellevia.gateway.core.onestore;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.pay.ResultCallback;
import com.wellevia.gateway.core.tracking.DfgaReporter;
import com.wellevia.gateway.core.util.LoadingDialogUtil;
import com.wellevia.gateway.core.util.LogUtil2;

class BeforeBillingSubmitCallback implements ResultCallback<Void> {
    final BeforeBillingConsumeCallback beforeBillingConsumeCallback;
    final PurchaseData purchaseData;

    BeforeBillingSubmitCallback(BeforeBillingConsumeCallback outer, PurchaseData purchaseData) {
        this.beforeBillingConsumeCallback = outer;
        this.purchaseData = purchaseData;
    }

    /**
     * A code that comes from OneStoreBilling.submitReceipt is always 40001, because that method
     * maps every server failure to that value.
     */
    public void onError(int code, String errorMessage) {
        LoadingDialogUtil.dismiss(beforeBillingConsumeCallback.loadingDialog);
        DfgaReporter.reportConformOrder(beforeBillingConsumeCallback.context, purchaseData.getProductId(), beforeBillingConsumeCallback.orderId, "0");
        LogUtil2.error("--OneStorePayHelper--beforeBillingConsume submitReceipt: error code is:" + code);
        beforeBillingConsumeCallback.consumeCallback.onConsumeFailure(code);
    }

    /**
     * The dialog is left open here, and BeforeBillingConsumeResultCallback closes it once the
     * consume call answers.
     */
    public void onSuccess(Void data) {
        DfgaReporter.reportConformOrder(beforeBillingConsumeCallback.context, purchaseData.getProductId(), beforeBillingConsumeCallback.orderId, "1");
        OneStoreBilling.getInstance().consumePurchase(beforeBillingConsumeCallback.context, purchaseData, new BeforeBillingConsumeResultCallback(this));
    }
}
