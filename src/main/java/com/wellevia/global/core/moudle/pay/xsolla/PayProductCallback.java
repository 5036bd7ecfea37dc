/*
 * Handles the virtual currency catalog fetched when startPay begins a purchase. A non-empty item
 * list leads to an order for the requested product, and CreateOrderCallbackImpl receives the
 * result; that class reads this object's manager, activity and request fields. An empty list
 * reports failure -5 through the manager. A request error records the query error and posts
 * PayFailureNotifier, which reports 103.
 */
package com.wellevia.global.core.moudle.pay.xsolla;

import android.app.Activity;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.xsolla.android.store.XStore;
import com.xsolla.android.store.callbacks.GetVirtualCurrencyCallback;
import com.xsolla.android.store.entity.request.payment.CustomParameters;
import com.xsolla.android.store.entity.request.payment.PaymentOptions;
import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;

import java.util.List;

class PayProductCallback implements GetVirtualCurrencyCallback {
    final XsollaPayManager manager;
    final Activity activity;
    final PayRequestBean payRequest;
    final List productIds;
    final IGWSdkAPICallback.ISdkPayCallback callback;

    PayProductCallback(XsollaPayManager manager, Activity activity, PayRequestBean payRequest, List productIds, IGWSdkAPICallback.ISdkPayCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.payRequest = payRequest;
        this.productIds = productIds;
        this.callback = callback;
    }

    public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) {
        Logger2.debug("---XsollaPayManager---" + virtualCurrencyResponse.getItems().toString());

        List<VirtualCurrencyResponse.Item> items = virtualCurrencyResponse.getItems();
        // Only the presence of some item is checked; the requested product id is not looked up
        // among the returned items.
        if (items != null && items.size() != 0) {
            // The gateway order id travels with the order as custom parameter sdkOrderId; the
            // other payment options stay null and only the sandbox flag is set.
            CustomParameters param = (new CustomParameters.Builder()).addParam("sdkOrderId", new CustomParameters.Value.String(payRequest.getGatewayOrderId())).build();
            XStore.createOrderByItemSku(new CreateOrderCallbackImpl(this), this.payRequest.getProductId(), new PaymentOptions((String) null, (String) null, payRequest.isSandBox(), (String) null, param));
        } else {
            Logger2.error("---XsollaPayManager---x queryProductInfo is isEmpty");
            manager.notifyPayFailure(this.activity, -5);
        }

    }

    public void onError(Throwable throwable, String errorMessage) {
        Logger2.error("---XsollaPayManager---x query product error code:" + errorMessage + "  message:" + (throwable == null ? "" : throwable.getMessage()));
        RecordProvider.getSdkRecordWriter().recordQueryProductError("Xsolla", productIds.toString(), errorMessage);
        this.activity.runOnUiThread(new PayFailureNotifier(this));
    }
}
