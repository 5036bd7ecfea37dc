/*
 * Runnable posted to the UI thread after a catalog error during startPay, calling the request's
 * callback with failure 103 directly.
 */
package com.wellevia.global.core.moudle.pay.xsolla;

class PayFailureNotifier implements Runnable {
    final PayProductCallback productCallback;

    PayFailureNotifier(PayProductCallback productCallback) {
        this.productCallback = productCallback;
    }

    public void run() {
        this.productCallback.callback.onPayFailure(103);
    }
}
