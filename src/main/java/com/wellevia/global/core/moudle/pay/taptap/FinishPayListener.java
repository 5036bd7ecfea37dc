/*
 * Last step of the pay flow: receives the result of finishing a purchase after the server accepted
 * the order, and turns it into a pay success or failure on TapTapPay. Context is reached through
 * PayObserver, PurchaseUpdateListener and PayProductListener. That listener's PayRequestBean
 * supplies the product id, uid and gateway order id for the log.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import com.taptap.payment.iap.api.FinishPurchaseResponseListener;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.global.core.moudle.record.RecordProvider;

class FinishPayListener implements FinishPurchaseResponseListener {

    /**
     * Entry to the chain from PayObserver through PurchaseUpdateListener to PayProductListener;
     * every link is a final field set at construction.
     */
    final PayObserver payObserver;

    FinishPayListener(PayObserver payObserver) {
        this.payObserver = payObserver;
    }

    @Override
    public void onFinishPurchaseResponse(TapPaymentResult tapPaymentResult, Purchase purchase) {
        switch (tapPaymentResult.getResponseCode()) {
            case OK: {
                // 消耗成功
                RecordProvider.getSdkRecordWriter().recordDeleteOrder(payObserver.purchaseUpdateListener.payProductListener.tapTapPay.getPayChannel(), payObserver.purchaseUpdateListener.payProductListener.bean.getProductId(), payObserver.purchaseUpdateListener.payProductListener.bean.getUid(), payObserver.purchaseUpdateListener.payProductListener.bean.getGatewayOrderId(), "success", "");
                // Success carries the request's gateway order id and a new PurchaseInfo with no
                // fields set here.
                payObserver.purchaseUpdateListener.payProductListener.tapTapPay.notifyPaySuccess(payObserver.purchaseUpdateListener.payProductListener.activity, payObserver.purchaseUpdateListener.payProductListener.bean.getGatewayOrderId(), new PurchaseInfo());
                break;
            }
            default: {
                // 消耗失败
                RecordProvider.getSdkRecordWriter().recordDeleteOrder(payObserver.purchaseUpdateListener.payProductListener.tapTapPay.getPayChannel(), payObserver.purchaseUpdateListener.payProductListener.bean.getProductId(), payObserver.purchaseUpdateListener.payProductListener.bean.getUid(), payObserver.purchaseUpdateListener.payProductListener.bean.getGatewayOrderId(), "failed", String.valueOf(tapPaymentResult.getResponseCode()));
                // Any code other than OK fails the payment, and the pay callback receives the
                // code's numeric value.
                payObserver.purchaseUpdateListener.payProductListener.tapTapPay.notifyPayFailure(payObserver.purchaseUpdateListener.payProductListener.activity, tapPaymentResult.getResponseCode().getValue());
                break;
            }
        }
    }
}
