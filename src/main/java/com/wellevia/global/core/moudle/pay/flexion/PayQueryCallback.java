/*
 * Receives the item-details result that startPay asked for. If the product exists, it launches the
 * purchase with an encoded order payload and passes the outcome to PurchaseCallback; any failure
 * goes to the pay callback.
 */
package com.wellevia.global.core.moudle.pay.flexion;

import android.app.Activity;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.PayRequestBean;

import java.util.List;
import java.util.Map;

class PayQueryCallback implements OnQueryItemDetailsFinishedCallback {

    final FlexionPayImpl impl;
    /**
     * The requested ids, here just the single product, used only to report which were found.
     */
    final List list;
    final Activity activity;
    final PayRequestBean bean;


    PayQueryCallback(FlexionPayImpl impl, List list, Activity activity, PayRequestBean reqBean) {
        this.impl = impl;
        this.list = list;
        this.activity = activity;
        this.bean = reqBean;
    }

    @Override
    public void onError(BillingError billingError) {
        impl.notifyPayFailure(activity, FlexionErrorMapper.mapErrorCode(billingError));
    }

    @Override
    public void onSuccess(ItemType itemType, Map<String, Item> map) {
        impl.reportProductQuery(list, map);
        // An empty map means the product was not found; it is reported as code -5 and no purchase
        // is launched.
        if (map.isEmpty()) {
            Logger2.error("---FlexionPayImpl---queryProductInfo is isEmpty");
            impl.notifyPayFailure(activity, -5);
            return;
        }

        // Order, uid, role and server ids come from the original request rather than from the
        // shared fields.
        String extra = impl.buildOrderExtra(bean.getGatewayOrderId(), bean.getUid(), bean.getGameRoleId(), bean.getGameServerId());
        FlexionBillingHelper.launchPurchase(activity, bean.getProductId(), extra, new PurchaseCallback(this));
    }
}
