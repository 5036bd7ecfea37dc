/*
 * Groups the callback interfaces through which the SDK reports order creation, product queries,
 * payment and consumption results.
 */
package com.wellevia.gateway.core;

import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;

import java.util.List;

public interface IGWSdkAPICallback {

    /**
     * onOrderSuccess receives the server response string from CorePlatform's order call without
     * parsing; onOrderFailure receives the error text.
     */
    interface ISdkOrderCallback {
        void onOrderFailure(String message);

        void onOrderSuccess(String orderStatus);
    }

    /**
     * Callback for querying products.
     */
    interface ISdkSkuDetailsCallback {
        void onQuerySuccess(List<Product> list);

        /**
         * CorePlatform reports 40002 here when the requested SKU list is null or empty.
         */
        void onQueryFailure(int errorCode);
    }

    /**
     * 支付回调
     */
    public interface ISdkPayCallback {
        /**
         * 支付成功
         */
        void onPaySuccess(String sdkOrderId, PurchaseInfo purchaseInfo);

        /**
         * 支付失败
         * @param stateCode  支付失败返回的状态码
         */
        void onPayFailure(int stateCode);

        /**
         * 支付取消
         */
        void onPayCancel();
    }

    /**
     * 消费
     */
    public interface ISdkConsumeCallback {
        /**
         * 消费成功
         */
        void onConsumeSuccess();

        /**
         * 消费失败
         * @param stateCode 消费失败返回的状态码
         */
        void onConsumeFailure(int stateCode);

        /**
         * 没有支付过，无需消费
         */
        void onNoConsume();
    }
}
