/*
 * Runnable that QueryProductsCallback posts to the UI thread after a query error, reporting
 * failure 103 to the caller.
 */
package com.wellevia.global.core.moudle.pay.xsolla;

class FailureNotifier implements Runnable {
    final QueryProductsCallback queryCallback;

    FailureNotifier(QueryProductsCallback queryCallback) {
        this.queryCallback = queryCallback;
    }

    public void run() {
        this.queryCallback.callback.onQueryFailure(103);
    }
}
