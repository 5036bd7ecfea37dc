/*
 * Handles the server reply to an order confirmation. On success it passes the reply, plus the
 * order, role and server ids held by the PayRequestCallback, to PayAssistPlatform.addConfirmLogs
 * for recording. On error it only logs the code and message and calls no pay callback.
 */
package com.wellevia.global.core.platform;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.ConfirmOrderBean;
import com.wellevia.global.core.net.observer.base.ResponseObserver;

class ConfirmOrderObserver extends ResponseObserver<ConfirmOrderBean> {
    final PayRequestCallback outer;

    ConfirmOrderObserver(PayRequestCallback outer, Context context) {
        super(context);
        this.outer = outer;
    }

    @Override
    protected void onError(int i, String s) {
        Logger2.e("---UIObserver---   confirmOrder--\tcode:" + i
                + "\terrorMsg:" + s);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(ConfirmOrderBean confirmOrderBean) {
        PayAssistPlatform.addConfirmLogs(
                confirmOrderBean,
                outer.gameOrderId,
                outer.orderId,
                outer.gameRoleId,
                outer.gameServerId
        );
    }
}
