/*
 * Runnable posted to the UI thread when paging ends, passing the products gathered over all pages
 * to the caller's success callback.
 */
package com.wellevia.global.core.moudle.pay.xsolla;

class SuccessNotifier implements Runnable {
    final QueryProductsCallback queryCallback;

    SuccessNotifier(QueryProductsCallback queryCallback) {
        this.queryCallback = queryCallback;
    }

    public void run() {
        this.queryCallback.callback.onQuerySuccess(this.queryCallback.products);
    }
}
