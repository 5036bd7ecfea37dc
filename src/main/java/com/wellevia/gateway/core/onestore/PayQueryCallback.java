/*
 * Bridges the product lookup to the purchase flow. When the detail query succeeds, it finds the
 * requested product, builds the payload from the submit order id and launches the store purchase,
 * chaining to PayLaunchCallback. Its fields hold the caller's ids, context and pay callback, which
 * every later pay callback reads through its outer links.
 */
package com.wellevia.gateway.core.onestore;

import android.content.Context;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.util.LogUtil2;

import java.util.List;

class PayQueryCallback implements IGWSdkAPICallback.ISdkSkuDetailsCallback {
    final OneStorePayHelper helper;
    final String submitOrderId;
    final String productId;
    final IGWSdkAPICallback.ISdkPayCallback payCallback;
    final Context context;
    final String orderId;

    PayQueryCallback(OneStorePayHelper outer, String submitOrderId, String productId, IGWSdkAPICallback.ISdkPayCallback payCallback, Context context, String orderId) {
        this.helper = outer;
        this.submitOrderId = submitOrderId;
        this.productId = productId;
        this.payCallback = payCallback;
        this.context = context;
        this.orderId = orderId;
    }

    @Override
    public void onQueryFailure(int code) {
        // The query's code reaches the caller unchanged, whether it comes from a store response or
        // from a failed connect.
        LogUtil2.error("--OneStorePayHelper--pay query :error code  is " + code);
        payCallback.onPayFailure(code);
    }

    @Override
    public void onQuerySuccess(List<Product> products) {
        String payload = helper.buildSubmitOrderJson(submitOrderId);
        Product toBeBillingProduct = null;
        // The loop does not stop at a match, so when several products share the id, the last match
        // is used.
        for (Product product : products) {
            if (product.getProductId().equals(productId)) {
                toBeBillingProduct = product;
            }
        }
        // The query can succeed yet leave out an id the store does not know, so a missing match
        // fails with 40003 instead of starting a flow.
        if (toBeBillingProduct == null) {
            LogUtil2.error("--OneStorePayHelper--pay query :toBeBillingProduct is null");
            payCallback.onPayFailure(40003);
            return;
        }

        OneStoreBilling.getInstance().launchPurchaseFlow(context, toBeBillingProduct, payload, new PayLaunchCallback(this));
    }
}
