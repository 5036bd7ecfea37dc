/*
 * Handles the server's reply to cancelThirdOrder in the consume flow started by
 * PurchaseQueryListener. On success it logs the confirmation and asks TapTap to finish the
 * purchase, handing off to FinishListener. On error it logs the failure and reports a consume
 * failure through the shared TapTapPay.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import android.content.Context;

import com.taptap.payment.iap.api.bean.Purchase;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.observer.base.BaseObserver;

class ConsumeObserver extends BaseObserver<Object> {

    /**
     * Source of the TapTapPay, product id, uid and activity used for every log and notification in
     * this flow, including FinishListener's.
     */
    final PurchaseQueryListener purchaseQueryListener;
    final Purchase purchase;

    ConsumeObserver(PurchaseQueryListener purchaseQueryListener, Context activity, Purchase purchase) {
        super(activity);
        this.purchaseQueryListener = purchaseQueryListener;
        this.purchase = purchase;
    }

    @Override
    protected void onSuccess(Object response) {
        // The server confirms the order before the purchase is finished with TapTap, so a server
        // error never finishes it.
        RecordProvider.getSdkRecordWriter().recordConfirmOrder(purchaseQueryListener.tapTapPay.getPayChannel(), purchaseQueryListener.productId, purchaseQueryListener.uid, "success", "");
        // 消耗完成之后，通知 TapTap IAP SDK
        TapTapBilling.finishPurchase(purchase, new FinishListener(this));
    }

    @Override
    protected void onError(int code, String msg) {
        RecordProvider.getSdkRecordWriter().recordConfirmOrder(purchaseQueryListener.tapTapPay.getPayChannel(), purchaseQueryListener.productId, purchaseQueryListener.uid, "failed", msg);
        purchaseQueryListener.tapTapPay.notifyConsumeFailure(purchaseQueryListener.activity, code);
    }

    @Override
    protected String setTag() {
        return purchaseQueryListener.activity.toString();
    }
}
