/*
 * Common contract that PayManagerFactory hands out, so callers drive any store back end the same
 * way: init with a Context, product-detail queries, a purchase launch and a consume check with a
 * needSubmit flag, then release. Every asynchronous result comes back through an IGWSdkAPICallback
 * callback type.
 */
package com.wellevia.gateway.core.pay;

import android.app.Activity;
import android.content.Context;

import com.wellevia.gateway.core.IGWSdkAPICallback;

import java.util.List;

/**
 * <p>
 * desc: google onestore 付费相关的操作基于抽象
 */

public interface PayManager {

    /**
     * 初始化
     */
    void init(Context context);

    /**
     * <p>desc: 拉起内购流程
     */
    void doSdkPay(Activity activity, String productId, String appUserId, String orderId, IGWSdkAPICallback.ISdkPayCallback callback);

    void checkConsumeAndSubmit(Context context, String productId, String userId, boolean needSubmit, IGWSdkAPICallback.ISdkConsumeCallback callback);


    /**
     * <p>desc: 查询商品信息
     */
    void getPurchaseProducts(Context context, List<String> goodsList, boolean changed, IGWSdkAPICallback.ISdkSkuDetailsCallback callback);

    /**
     * <p>desc: 释放资源
     */
    void release();
}
