/*
 * Implements PayManager for OneStore as a lazily created singleton that hands each call to the
 * OneStorePayHelper singleton. Its only logic of its own is in checkConsumeAndSubmit, which picks
 * a consume path by whether an order id is present.
 */
package com.wellevia.gateway.core.onestore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.pay.PayManager;
import com.wellevia.gateway.core.util.LogUtil2;

import java.util.List;

public class OneStorePayManager implements PayManager {

    private OneStorePayManager() {

    }

    @Override
    public void release() {
        // Only logs; nothing held by OneStorePayHelper is released here.
        LogUtil2.debug("OneStorePayManager--release");
    }

    public static OneStorePayManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class loads on the first getInstance call, and JVM class initialization runs
     * once, so concurrent first calls get the same instance.
     */
    private static class Holder {
        private static OneStorePayManager INSTANCE = new OneStorePayManager();
    }


    @Override
    public void init(Context context) {
        OneStorePayHelper.getInstance().initialize(context);
    }

    @Override
    public void doSdkPay(Activity context, String userId, String productId, String notifyUrl, IGWSdkAPICallback.ISdkPayCallback listener) {
        OneStorePayHelper.getInstance().pay(context, userId, productId, notifyUrl, listener);
    }

    @Override
    public void getPurchaseProducts(Context context, List<String> productIds, boolean consumablePurchase, IGWSdkAPICallback.ISdkSkuDetailsCallback listener) {
        OneStorePayHelper.getInstance().getPurchaseProducts(context, productIds, consumablePurchase, listener);
    }

    @Override
    public void checkConsumeAndSubmit(Context context, String orderId, String payload, boolean showLoading, IGWSdkAPICallback.ISdkConsumeCallback listener) {
        // A null or empty orderId goes to loginConsume, which gets the payload but no showLoading
        // flag; a non-empty one goes to beforeBillingConsume together with the order id and the
        // loading flag.
        if (TextUtils.isEmpty(orderId)) {
            // 无订单号
            OneStorePayHelper.getInstance().loginConsume(context, payload, listener);
        } else {
            OneStorePayHelper.getInstance().beforeBillingConsume(context, orderId, payload, showLoading, listener);
        }
    }
}
