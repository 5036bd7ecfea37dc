/*
 * Holds the gateway product list and the query callback so that querySkuDetails can post
 * onQuerySuccess to the UI thread with runOnUiThread, handing over the list exactly as built
 * there.
 */
package com.wellevia.global.core.moudle.pay.ru;

import com.wellevia.gateway.core.IGWSdkAPICallback;

import java.util.List;

class SkuSuccessRunnable implements Runnable {
    final RuPayImpl this$0;
    final IGWSdkAPICallback.ISdkSkuDetailsCallback val$iSdkSkuDetailsCallback;
    final List val$products;

    SkuSuccessRunnable(RuPayImpl this$0,IGWSdkAPICallback.ISdkSkuDetailsCallback val$iSdkSkuDetailsCallback,List val$products) {
        this.this$0 = this$0;
        this.val$iSdkSkuDetailsCallback = val$iSdkSkuDetailsCallback;
        this.val$products = val$products;
    }

    @Override
    public void run() {
        this.val$iSdkSkuDetailsCallback.onQuerySuccess(this.val$products);
    }
}
