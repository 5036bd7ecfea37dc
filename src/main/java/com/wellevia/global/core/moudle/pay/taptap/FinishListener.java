/*
 * Receives TapTap's result for finishing a purchase in the consume flow and reports it. OK becomes
 * a consume success, and any other code becomes a consume failure carrying the code's numeric
 * value. All context is reached through ConsumeObserver to PurchaseQueryListener and its
 * TapTapPay.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import com.taptap.payment.iap.api.FinishPurchaseResponseListener;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.global.core.moudle.record.RecordProvider;

class FinishListener implements FinishPurchaseResponseListener {

    /**
     * Back-reference to the observer, through which the product id, uid, activity and gateway
     * order id are read.
     */
    final ConsumeObserver consumeObserver;

    FinishListener(ConsumeObserver consumeObserver) {
        this.consumeObserver = consumeObserver;
    }

    @Override
    public void onFinishPurchaseResponse(TapPaymentResult tapPaymentResult, Purchase purchase) {
        switch (tapPaymentResult.getResponseCode()) {
            case OK: {
                // 消耗成功
                RecordProvider.getSdkRecordWriter().recordDeleteOrder(consumeObserver.purchaseQueryListener.tapTapPay.getPayChannel(), consumeObserver.purchaseQueryListener.productId, consumeObserver.purchaseQueryListener.uid, consumeObserver.purchaseQueryListener.tapTapPay.gatewayOrderId, "success", "");
                consumeObserver.purchaseQueryListener.tapTapPay.notifyConsumeSuccess(consumeObserver.purchaseQueryListener.activity);
                break;
            }
            default: {
                // 消耗失败
                RecordProvider.getSdkRecordWriter().recordDeleteOrder(consumeObserver.purchaseQueryListener.tapTapPay.getPayChannel(), consumeObserver.purchaseQueryListener.productId, consumeObserver.purchaseQueryListener.uid, consumeObserver.purchaseQueryListener.tapTapPay.gatewayOrderId, "failed", String.valueOf(tapPaymentResult.getResponseCode()));
                consumeObserver.purchaseQueryListener.tapTapPay.notifyConsumeFailure(consumeObserver.purchaseQueryListener.activity, tapPaymentResult.getResponseCode().getValue());
                break;
            }
        }
    }
}
