/*
 * Public entry point for the SDK; every method forwards to CorePlatform. init, doSdkPay,
 * consumeBeforePay, getPurchaseProducts and loginSuccessConsume go through runOnUiThread, which
 * runs the task at once on the UI thread and otherwise queues it. That means CorePlatform's checks
 * may happen after the call returns. onDestroy, setDebugMode and getGWAndroidDeviceInfo run on the
 * caller's thread. init must succeed before the pay, consume and product calls will proceed.
 */
package com.wellevia.gateway.core;

import android.app.Activity;
import android.content.Context;

import com.wellevia.gateway.core.bean.AndroidDeviceInfo;
import com.wellevia.gateway.core.bean.param.InitParam;

import java.util.List;

/**
 * Core SDK 初始化、购买逻辑处理类
 */
public class GWSdkPlatform {
    private static final GWSdkPlatform INSTANCE = new GWSdkPlatform();

    /**
     * 商品消费失败
     */
    public static final int CONSUME_FAIL = -1;

    /**
     * 没有商品可以消费
     */
    public static final int CONSUME_NO_PURCHASE = 0;

    /**
     * 商品消费成功
     */
    public static final int CONSUME_SUCCESS = 1;

    private GWSdkPlatform() {
    }

    public static GWSdkPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化方法，进行相应sdk参数、功能的初始化等操作
     */
    public void init(final Activity activity, final InitParam initParam) {
        // Running on the UI thread lets CorePlatform's toasts work even when init is called from a
        // background thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CorePlatform.getInstance().init(activity, initParam);
            }
        });
    }

    /**
     * 发起支付
     *
     * @param activity        Activity 调用上下文
     * @param productId       String 商品Code
     * @param orderId         String 订单Id
     * @param userId          String SDK唯一的用户Id
     * @param sdkPayCallback ISdkPayCallback 支付结果回调
     */
    public void doSdkPay(final Activity activity, final String productId, final String orderId, final String userId, final IGWSdkAPICallback.ISdkPayCallback sdkPayCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CorePlatform.getInstance().doSdkPay(activity, productId, orderId, userId, sdkPayCallback);
            }
        });
    }

    /**
     * 商品消费
     *
     * @param context Context 调用上下文
     * @param userId  String SDK唯一的用户Id
     * @param consumeCallback ISdkConsumeCallback 消费结果回调
     */
    public void consumeBeforePay(Context context, String orderId, String userId, final IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Here and in getPurchaseProducts and loginSuccessConsume, the Context must be an
                // Activity; anything else throws ClassCastException before the task is posted.
                CorePlatform.getInstance().consumeBeforePay(context, orderId, userId, consumeCallback);
            }
        });
    }

    /**
     * 销毁
     */
    public void onDestroy(Context context) {
        // Runs synchronously on the caller's thread, with no initialization check in CorePlatform.
        CorePlatform.getInstance().onDestroy(context);
    }

    /**
     * 获取商品信息
     */
    public void getPurchaseProducts(final Context context, final List<String> skuIds, final boolean isInApp, final IGWSdkAPICallback.ISdkSkuDetailsCallback SdkQueryProductCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CorePlatform.getInstance().getPurchaseProducts(context, skuIds, isInApp, SdkQueryProductCallback);
            }
        });
    }

    /**
     * 登录成功之后进行消费,购买商品未收到服务器回调或者支付成功之后，调用该方法进行时机消费购买过的商品
     */
    public void loginSuccessConsume(Context context, String userId) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CorePlatform.getInstance().loginSuccessConsume(context, userId);

            }
        });
    }

    /**
     * 设置日志输出级别
     *
     * @param isDebug boolean true,可打印日志信息.
     */
    public void setDebugMode(boolean isDebug) {
        CorePlatform.getInstance().setDebugMode(isDebug);
    }

    public AndroidDeviceInfo getGWAndroidDeviceInfo(Context context) {
        // Builds the device info on the caller's thread and does not require init.
        return CorePlatform.getInstance().getDeviceInfo(context);
    }
}
