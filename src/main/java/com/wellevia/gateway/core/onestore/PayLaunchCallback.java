/*
 * Receives the purchase-flow result from OneStoreBilling.onPurchasesUpdated and tells user
 * cancellation apart from other failures. On success it submits the first returned purchase's
 * receipt to the server and passes the whole list on to PaySubmitCallback.
 */
package com.wellevia.gateway.core.onestore;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.pay.ResultCallback;
import com.wellevia.gateway.core.util.LogUtil2;

import java.util.List;

class PayLaunchCallback implements ResultCallback<List<PurchaseData>> {
    final PayQueryCallback payQueryCallback;

    PayLaunchCallback(PayQueryCallback outer) {
        this.payQueryCallback = outer;
    }

    public void onError(int code, String errorMessage) {
        // 1: the user cancelled the purchase
        if (code == 1) {
            payQueryCallback.payCallback.onPayCancel();
        } else {
            // Every other code is reported as a pay failure, including a setup failure passed on
            // by connect().
            LogUtil2.error("--OneStorePayHelper--pay connect: error code is:" + code);
            payQueryCallback.payCallback.onPayFailure(code);
        }
    }

    public void onSuccess(List<PurchaseData> purchaseDatas) {
        // A null or empty list, or one whose first entry is null, counts as a missing purchase and
        // fails with 40003 before any server call.
        if (purchaseDatas == null || purchaseDatas.isEmpty() || purchaseDatas.get(0) == null) {
            LogUtil2.error("--OneStorePayHelper--launchBilling :purchaseData is null");
            payQueryCallback.payCallback.onPayFailure(40003);
            return;
        }

        //向服务端提交OneStore返回的支付数据
        OneStoreBilling.getInstance().submitReceipt(payQueryCallback.context, purchaseDatas.get(0), new PaySubmitCallback(this, purchaseDatas));
    }
}
