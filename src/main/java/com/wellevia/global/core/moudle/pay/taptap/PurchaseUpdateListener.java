/*
 * Receives the outcome of the TapTap purchase screen opened by PayProductListener. A successful
 * purchase is sent to the server with cancelThirdOrder and continues in PayObserver. Otherwise the
 * payment ends as cancelled or failed.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import com.taptap.payment.iap.api.PurchaseUpdatedListener;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.global.core.net.UserApi;

class PurchaseUpdateListener implements PurchaseUpdatedListener {

    final PayProductListener payProductListener;

    PurchaseUpdateListener(PayProductListener payProductListener) {
        this.payProductListener = payProductListener;
    }

    @Override
    public void onPurchaseUpdated(TapPaymentResult tapPaymentResult, Purchase purchase) {
        // Both checks are needed: OK with a null purchase falls to the else branch and, not being
        // USER_CANCELED, is reported as a failure with the OK code's value.
        if (tapPaymentResult.getResponseCode() == TapPaymentResponseCode.OK && purchase != null) {
            UserApi.cancelThirdOrder(payProductListener.activity, true, purchase.getOrderId(), new PayObserver(PurchaseUpdateListener.this, payProductListener.activity, purchase));
        } else {
            if (tapPaymentResult.getResponseCode() == TapPaymentResponseCode.USER_CANCELED) {
                payProductListener.tapTapPay.notifyPayCancel(payProductListener.activity);
            } else {
                payProductListener.tapTapPay.notifyPayFailure(payProductListener.activity, tapPaymentResult.getResponseCode().getValue());
            }
        }
    }
}
