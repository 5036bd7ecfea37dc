/*
 * Second step of a purchase, receiving the result of the order request sent by PayProductCallback.
 * A failed order is reported as pay failure 103 through the manager. A created order's token opens
 * the payments screen for a result, which comes back to XsollaPayManager.onActivityResult under
 * request code 1003.
 */
package com.wellevia.global.core.moudle.pay.xsolla;

import android.content.Intent;

import com.wellevia.global.base.utils.Logger2;
import com.xsolla.android.payments.XPayments;
import com.xsolla.android.payments.data.AccessToken;
import com.xsolla.android.store.callbacks.CreateOrderCallback;
import com.xsolla.android.store.entity.response.payment.CreateOrderResponse;

class CreateOrderCallbackImpl implements CreateOrderCallback {
    final PayProductCallback productCallback;

    CreateOrderCallbackImpl(PayProductCallback productCallback) {
        this.productCallback = productCallback;
    }

    public void onError(Throwable throwable, String errorMessage) {
        Logger2.error("---XsollaPayManager---x start iap is fail" + (throwable != null?throwable.getMessage() + errorMessage:errorMessage));
        this.productCallback.manager.notifyPayFailure(this.productCallback.activity, 103);
    }

    public void onSuccess(CreateOrderResponse createOrderResponse) {
        // The redirect scheme and host come from the manager's config read in init.
        Intent intent = XPayments.createIntentBuilder(this.productCallback.activity)
                .accessToken(new AccessToken(createOrderResponse.getToken()))
                .isSandbox(this.productCallback.payRequest.isSandBox())
                .setRedirectUriScheme(this.productCallback.manager.scheme)
                .setRedirectUriHost(this.productCallback.manager.host)
                .build();

        try {
            // Request code 1003 must match the value onActivityResult checks, or the payment
            // result is ignored; if the activity cannot be started, failure 60090 is reported
            // instead.
            this.productCallback.activity.startActivityForResult(intent, 1003);
        } catch (Exception e) {
            Logger2.error("---XsollaPayManager---x start iap is fail");
            this.productCallback.manager.notifyPayFailure(this.productCallback.activity, 60090);
        }

    }
}
