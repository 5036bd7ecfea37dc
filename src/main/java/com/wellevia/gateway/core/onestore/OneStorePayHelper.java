/*
 * Entry point for OneStore payments, offering flows that each start a chain of callbacks. pay
 * looks up the product, launches the purchase, submits the receipt and consumes the purchase.
 * loginConsume and beforeBillingConsume query held purchases and finish a pending one.
 * getPurchaseProducts queries product details and sends tracking reports. All store work goes
 * through the OneStoreBilling singleton, and the helper keeps no state of its own beyond its
 * singleton instance.
 */
package com.wellevia.gateway.core.onestore;

import android.content.Context;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.pay.ResultCallback;
import com.wellevia.gateway.core.tracking.DfgaReporter;
import com.wellevia.gateway.core.util.LoadingDialogUtil;
import com.wellevia.gateway.core.util.LogUtil2;
import com.wellevia.gateway.core.view.LoadingDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Business logic management for onestore Pay
 */
public class OneStorePayHelper {

    private OneStorePayHelper() {

    }

    public static OneStorePayHelper getInstance() {
        return OneStorePayHelperHolder.instance;
    }

    public void initialize(Context context) {

    }

    public void loginConsume(Context context, final String orderId, final IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        OneStoreBilling.getInstance().queryPurchases(context, new LoginConsumeCallback(this, consumeCallback, context, orderId));
    }

    /**
     * Reuses getPurchaseProducts for the single product with no dialog, so the product must exist
     * in the store before the purchase flow starts. submitOrderId is carried into the developer
     * payload.
     */
    public void pay(Context context, final String productId, final String orderId, final String submitOrderId, IGWSdkAPICallback.ISdkPayCallback payCallback) {
        List<String> productIds = new ArrayList<>();
        productIds.add(productId);
        getPurchaseProducts(context, productIds, false, new PayQueryCallback(this, submitOrderId, productId, payCallback, context, orderId));
    }

    /**
     * Builds the developer payload for the purchase flow; id A1, for example, gives a JSON object
     * with psSubmitOrderId A1 and version v6. A JSONException is only printed, and whatever was
     * added before it is returned.
     */
    String buildSubmitOrderJson(String psSubmitOrderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("psSubmitOrderId", psSubmitOrderId);
            jsonObject.put("version", "v6");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The dialog is shown only when isShowDialog is true, and every ending of the callback chain
     * dismisses it.
     */
    public void beforeBillingConsume(final Context context, final String productId, final String orderId , final boolean isShowDialog, final IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        final LoadingDialog2 loadingDialog = LoadingDialogUtil.showIf(context, isShowDialog);
        OneStoreBilling.getInstance().queryPurchases(context, new BeforeBillingConsumeCallback(this, consumeCallback, loadingDialog, productId, context, orderId));
    }

    /**
     * Each requested id is sorted into found or invalid by matching it against the returned
     * product ids. Both lists are reported before the caller receives the full product list.
     */
    public void getPurchaseProducts(final Context context, final List<String> productIds, boolean isShowDialog, final IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback) {
        DfgaReporter.reportBeginGetProducts(context, productIds.toString());
        final LoadingDialog2 loadingDialog = LoadingDialogUtil.showIf(context, isShowDialog);
        OneStoreBilling.getInstance().queryProducts(context, productIds, new ResultCallback<List<Product>>() {
            @Override
            public void onSuccess(List<Product> products) {
                // Keying by product id makes each lookup constant-time, and products the store
                // returns with the same id collapse into one entry.
                Map<String, Product> productMap = new HashMap<>();
                for (Product product : products) {
                    productMap.put(product.getProductId(), product);
                }

                List<String> finishProductId = new ArrayList<>();
                List<String> invalidProductId = new ArrayList<>();
                // For example, requesting [a, b] when the store returns only a reports finished
                // [a] and invalid [b].
                for (String productId : productIds) {
                    if (productMap.containsKey(productId)) {
                        finishProductId.add(productId);
                    } else {
                        invalidProductId.add(productId);
                    }
                }
                DfgaReporter.reportFinishGetProducts(context, finishProductId.toString());
                DfgaReporter.reportInvalidProductId(context, invalidProductId.toString());

                LoadingDialogUtil.dismiss(loadingDialog);
                skuDetailsCallback.onQuerySuccess(products);
            }

            @Override
            public void onError(int code, String errorMessage) {
                LogUtil2.error("--OneStorePayHelper--getPurchaseProducts error: query error " + code);
                LoadingDialogUtil.dismiss(loadingDialog);
                DfgaReporter.reportSkuDetailsError(context, "OneStore: " + code);
                skuDetailsCallback.onQueryFailure(code);
            }
        });
    }

    /**
     * Created on the first getInstance call, when this holder class loads.
     */
    private static class OneStorePayHelperHolder {
        // 静态初始化器，由JVM来保证线程安全
        private static OneStorePayHelper instance = new OneStorePayHelper();

    }

}
