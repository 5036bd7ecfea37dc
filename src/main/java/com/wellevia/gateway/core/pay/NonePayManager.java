/*
 * Fallback PayManager that PayManagerFactory returns when a pay type is unsupported or its library
 * is absent; each method only writes a log line. The three methods that take a callback never call
 * it, so a caller waiting on doSdkPay, checkConsumeAndSubmit or getPurchaseProducts gets no reply;
 * init and release log at debug level, the others at error level.
 */
package com.wellevia.gateway.core.pay;

import android.app.Activity;
import android.content.Context;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.util.LogUtil2;

import java.util.List;

public class NonePayManager implements PayManager{

    @Override
    public void release() {
        LogUtil2.debug("--NonePayManager--release");
    }

    @Override
    public void doSdkPay(Activity activity, String productId, String appUserId, String orderId, IGWSdkAPICallback.ISdkPayCallback callback) {
        LogUtil2.error("--NonePayManager--doSdkPay");

    }

    @Override
    public void init(Context context) {
        LogUtil2.debug("--NonePayManager--init");
    }

    @Override
    public void checkConsumeAndSubmit(Context context, String productId, String userId, boolean needSubmit, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        LogUtil2.error("--NonePayManager--checkConsumeAndSubmit");

    }

    @Override
    public void getPurchaseProducts(Context context, List<String> goodsList, boolean changed, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        LogUtil2.error("--NonePayManager--getPurchaseProducts");

    }
}
