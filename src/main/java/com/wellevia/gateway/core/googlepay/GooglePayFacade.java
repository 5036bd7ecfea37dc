/*
 * Exposes Google Play billing through the PayManager interface as one lazily created instance, and
 * each method passes its arguments unchanged to the GooglePayHelper singleton. The facade keeps no
 * state of its own; the order being paid, the paying flag and the billing connection all live in
 * the helper. Successes, cancels and most failures of doSdkPay reach the caller later, through the
 * purchase listener that init registers with the billing manager. checkConsumeAndSubmit settles a
 * purchase still waiting to be consumed, getPurchaseProducts loads product details, and release
 * disconnects the billing client.
 */
package com.wellevia.gateway.core.googlepay;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.pay.PayManager;

import java.util.List;

public class GooglePayFacade implements PayManager {

    private GooglePayFacade() {
    }

    /**
     * Holder idiom: the JVM builds INSTANCE only when getInstance first touches this class, and
     * class initialisation makes that happen once across threads.
     */
    private static class GooglePayFacadeHolder {
        private static final GooglePayFacade INSTANCE = new GooglePayFacade();
    }

    public static GooglePayFacade getInstance() {
        return GooglePayFacadeHolder.INSTANCE;
    }

    @Override
    public void release() {
        GooglePayHelper.getInstance().disconnect();
    }

    @Override
    public void doSdkPay(
            @NonNull Activity activity,
            @NonNull String productId,
            @NonNull String orderId,
            @NonNull String uid,
            @NonNull IGWSdkAPICallback.ISdkPayCallback payCallback) {
        GooglePayHelper.getInstance().startPay(activity, productId, orderId, uid, payCallback);
    }

    @Override
    public void init(@NonNull Context context) {
        GooglePayHelper.getInstance().registerPurchaseListener(context);
    }

    @Override
    public void checkConsumeAndSubmit(@NonNull final Context context,
                                      @Nullable final String productId,
                                      @NonNull final String uid,
                                      boolean isCancelable,
                                      @NonNull final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        GooglePayHelper.getInstance()
                .checkAndConsume(context, productId, uid, isCancelable, callback);
    }

    @Override
    public void getPurchaseProducts(@NonNull final Context context,
                                    @NonNull final List<String> productList,
                                    boolean isCancelable,
                                    @NonNull final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        GooglePayHelper.getInstance().querySkuDetails(context, productList, isCancelable, callback);
    }

}
