/*
 * Passes each PayProcessor call straight to the GWSdkPlatform singleton and keeps no state of its
 * own. Call order, threading and callback delivery are therefore decided entirely by that
 * platform. The only work done here is to rearrange arguments or unpack the request bean.
 */
package com.wellevia.global.core.moudle.pay.gatesdk;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.gateway.core.GWSdkPlatform;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.PayProcessor;

import java.util.List;

public class GateSdkPayImpl implements PayProcessor {
    @Override
    public void init(Activity activity, InitParam param) {
        GWSdkPlatform.getInstance().init(activity, param);
    }

    @Override
    public void onUserInfo(Activity activity, String param) {
        GWSdkPlatform.getInstance().loginSuccessConsume(activity, param);
    }

    @Override
    public void querySkuDetails(Activity activity, List<String> list, boolean isSandBox, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, list, isSandBox, callback);
    }

    @Override
    public void consume(Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // The platform method takes productId before uid, which is the reverse of this interface's
        // order, so the two arguments are swapped on purpose.
        GWSdkPlatform.getInstance().consumeBeforePay(activity, productId, uid, callback);
    }

    @Override
    public void startPay(Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback callback) {
        // The request bean is split into product id, uid and gateway order id; the other fields of
        // the bean are not forwarded.
        GWSdkPlatform.getInstance().doSdkPay(activity, payRequestBean.getProductId(), payRequestBean.getUid(), payRequestBean.getGatewayOrderId(), callback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
