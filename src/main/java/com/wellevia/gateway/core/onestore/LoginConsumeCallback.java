/*
 * Starts the login-time consume of a pending purchase from the store's purchase list. Unlike the
 * pre-billing path, it takes no product id, shows no dialog and treats an empty list as failure
 * 40003. If the first entry is in state 0, it is reported as a supplement order and its receipt is
 * submitted. The chain then continues in LoginSubmitCallback and LoginConsumeResultCallback, which
 * read this object's fields.
 */
package com.wellevia.gateway.core.onestore;

import android.content.Context;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.pay.ResultCallback;
import com.wellevia.gateway.core.tracking.DfgaReporter;
import com.wellevia.gateway.core.util.LogUtil2;

import java.util.List;

class LoginConsumeCallback implements ResultCallback<List<PurchaseData>> {
    final Context context;
    final String orderId;
    final IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;

    LoginConsumeCallback(OneStorePayHelper helper, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback, Context context, String orderId) {
        this.consumeCallback = consumeCallback;
        this.context = context;
        this.orderId = orderId;
    }

    public void onError(int code, String errorMessage) {
        LogUtil2.error("--OneStorePayHelper--loginConsume query: error code is:" + code);
        consumeCallback.onConsumeFailure(code);
    }

    public void onSuccess(List<PurchaseData> purchaseDatas) {
        // Having nothing to recover is reported as failure code 40003, not through onNoConsume as
        // on the pre-billing path.
        if (purchaseDatas.isEmpty()) {
            consumeCallback.onConsumeFailure(40003);
            LogUtil2.debug("--OneStorePayHelper--loginConsume query:purchaseData isEmpty");
            return;
        }

        // Only the first purchase is handled; any further entries in the list are ignored on this
        // pass.
        PurchaseData purchase = purchaseDatas.get(0);
        // Any state other than 0 is forwarded to the caller as the failure code.
        if (purchase.getPurchaseState() != 0) {
            LogUtil2.error("--OneStorePayHelper--loginConsume query: purchase.state is:" + purchase.getPurchaseState());
            consumeCallback.onConsumeFailure(purchase.getPurchaseState());
            return;
        }
        DfgaReporter.reportSupplementOrder(context, purchase.getProductId(), orderId);
        OneStoreBilling.getInstance().submitReceipt(context, purchase, new LoginSubmitCallback(this, purchase));

    }
}
