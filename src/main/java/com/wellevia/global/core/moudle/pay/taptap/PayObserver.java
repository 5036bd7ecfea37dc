/*
 * Handles the server's reply to cancelThirdOrder in the pay flow once TapTap reports a completed
 * purchase. Success logs the confirmation and finishes the purchase with TapTap through
 * FinishPayListener. Error logs the message and fails the payment with code 1 without finishing
 * the purchase.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import android.content.Context;

import com.taptap.payment.iap.api.bean.Purchase;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.observer.base.BaseObserver;

class PayObserver extends BaseObserver<Object> {

    /**
     * Link back to the pay chain; FinishPayListener reads the request bean and activity through
     * it.
     */
    final PurchaseUpdateListener purchaseUpdateListener;
    final Purchase purchase;

    PayObserver(PurchaseUpdateListener purchaseUpdateListener, Context activity, Purchase purchase) {
        super(activity);
        this.purchaseUpdateListener = purchaseUpdateListener;
        this.purchase = purchase;
    }

    @Override
    protected void onSuccess(Object response) {
        RecordProvider.getSdkRecordWriter().recordConfirmOrder(purchaseUpdateListener.payProductListener.tapTapPay.getPayChannel(), purchaseUpdateListener.payProductListener.bean.getProductId(), purchaseUpdateListener.payProductListener.bean.getUid(), "success", "");
        // 消耗完成之后，通知 TapTap IAP SDK
        TapTapBilling.finishPurchase(purchase, new FinishPayListener(this));

    }

    @Override
    protected void onError(int code, String msg) {
        RecordProvider.getSdkRecordWriter().recordConfirmOrder(purchaseUpdateListener.payProductListener.tapTapPay.getPayChannel(), purchaseUpdateListener.payProductListener.tapTapPay.productId, purchaseUpdateListener.payProductListener.tapTapPay.uid, "failed", msg);
        // The server's own error code is only reflected in the logged msg; in this branch the pay
        // callback receives 1.
        purchaseUpdateListener.payProductListener.tapTapPay.notifyPayFailure(purchaseUpdateListener.payProductListener.activity, 1);
    }

    @Override
    protected String setTag() {
        return purchaseUpdateListener.payProductListener.activity.toString();
    }
}
