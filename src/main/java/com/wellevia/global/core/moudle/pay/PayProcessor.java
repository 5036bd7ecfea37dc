/*
 * Contract each payment channel implements: setup, starting a purchase, querying product details
 * for in-app or subscription items, forwarding activity results, new intents and user info, and
 * consuming an owned product. Results go back through the gateway callback interfaces rather than
 * return values.
 */
package com.wellevia.global.core.moudle.pay;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.core.bean.PayRequestBean;

import java.util.List;

public interface PayProcessor {
    void init(Activity activity, InitParam param);

    void startPay(Activity activity, PayRequestBean payData, IGWSdkAPICallback.ISdkPayCallback callback);

    void querySkuDetails(Activity activity, List<String> skuIds, boolean isSub, IGWSdkAPICallback.ISdkSkuDetailsCallback callback);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onUserInfo(Activity activity, String uid);

    void consume(Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback callback);

    /**
     * Optional hook; channels that don't need new intents can leave it.
     */
    default public void onNewIntent(Intent intent) {

    }
}
