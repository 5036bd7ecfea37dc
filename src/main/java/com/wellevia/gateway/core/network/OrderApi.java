/*
 * Sends the four order and receipt requests. Each method builds a signed parameter map with
 * NetworkParamsUtil, calls the matching ApiService endpoint, applies a LoadingTransformer made
 * from the Context, and subscribes the caller's ResultObserver. The methods return at once, and
 * the outcome and any error reach only the observer.
 */
package com.wellevia.gateway.core.network;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.SubmitParams;

import java.util.HashMap;

public class OrderApi {

    public static void submitOneStoreReceipt(Context context, PurchaseData purchase, boolean showLoading, ResultObserver<Object> observer) {
        HashMap<String, String> params = NetworkParamsUtil.buildPurchaseParams(context, purchase);
        // showLoading goes straight to LoadingTransformer.transform, so the caller chooses it for
        // each receipt submission.
        ApiClient.getApiService().submitOneStoreReceipt(params).compose(new LoadingTransformer(context).transform(showLoading)).subscribe(observer);
    }

    public static void submitGoogleReceipt(Context context, SubmitParams data, String orderId, Purchase purchase, boolean showLoading, ResultObserver<Object> observer) {
        HashMap<String, String> params = NetworkParamsUtil.buildSubmitParams(context, data, orderId, purchase);
        ApiClient.getApiService().submitGoogleReceipt(params).compose(new LoadingTransformer(context).transform(showLoading)).subscribe(observer);
    }

    public static void createOneStoreOrder(Context context, String userId, String userName, String level,
                                           String notifyUrl, Product product, ResultObserver<String> observer) {
        // The Context feeds the parameters through device info and, for orders, the package name,
        // as well as the transformer.
        HashMap<String, String> params = NetworkParamsUtil.buildOneStoreOrderParams(context, userId, userName, level, notifyUrl, product);
        // Order creation always passes true to the transformer, unlike the receipt calls.
        ApiClient.getApiService().createOneStoreOrder(params).compose(new LoadingTransformer(context).transform(true)).subscribe(observer);

    }

    public static void createGooglePayOrder(Context context, String userId, String userName, String publicKey,
                                            String notifyUrl, String refundNotifyUrl, Product product, ResultObserver<String> observer) {
        HashMap<String, String> params = NetworkParamsUtil.buildGooglePayOrderParams(context, userId, userName, publicKey, notifyUrl, refundNotifyUrl, product);
        ApiClient.getApiService().createGooglePayOrder(params).compose(new LoadingTransformer(context).transform(true)).subscribe(observer);
    }
}
