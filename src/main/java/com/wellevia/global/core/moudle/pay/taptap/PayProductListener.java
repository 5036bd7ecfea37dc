/*
 * Second step of startPay: receives TapTap product details for the requested product id. When the
 * query succeeds with at least one result, it launches the TapTap purchase screen for the first
 * product. The developer payload it passes carries the gateway order id. The purchase result then
 * arrives at PurchaseUpdateListener, which keeps this listener to reach TapTapPay, the activity
 * and the request bean. Query errors and empty results end the payment as a failure here.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import android.app.Activity;

import com.taptap.payment.iap.api.ProductDetailsResponseListener;
import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.record.RecordProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class PayProductListener implements ProductDetailsResponseListener {

    /**
     * Shared processor that owns the notify methods and the payload builder.
     */
    final TapTapPay tapTapPay;
    final Activity activity;
    final PayRequestBean bean;

    PayProductListener(TapTapPay tapTapPay, Activity activity, PayRequestBean bean) {
        this.tapTapPay = tapTapPay;
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onProductDetailsResponse(TapPaymentResult tapPaymentResult, List<ProductDetails> list, List<String> list1) {
        if (tapPaymentResult.getResponseCode() == TapPaymentResponseCode.OK) {
            // An OK result with no products ends the payment with code -5, so list.get(0) below
            // never sees an empty list.
            if (list.isEmpty()) {
                tapTapPay.notifyPayFailure(activity, -5);
                return;
            }
            List<Product> products = new ArrayList<>();
            for (ProductDetails productDetails : list) {
                Product product = new Product();
                product.setProductId(productDetails.getProductId());
                product.setDesc(productDetails.getDescription());
                product.setCurrency(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                product.setPrice(Long.toString(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()));
                product.setSymbolPrice(productDetails.getOneTimePurchaseOfferDetails().getFormatterPrice());
                product.setTitle(productDetails.getName());
                products.add(product);
            }

            List<String> productIds = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                productIds.add(list.get(i).getProductId());
            }

            RecordProvider.getSdkRecordWriter().recordFinishGetProducts(tapTapPay.getPayChannel(), productIds.toString());

            // The gateway order id is packed under the key sdkOrderId and turned into a payload
            // string by TapTapPay, tying the TapTap purchase to this request.
            Map<String, String> mMaps = Collections.singletonMap("sdkOrderId", bean.getGatewayOrderId());
            String devPayload = tapTapPay.buildDevelopPayload(mMaps);
            // Only the first product is bought; startPay queries a single id, so this is the
            // requested product.
            TapTapBilling.launchPurchaseFlow(activity, list.get(0), devPayload, new PurchaseUpdateListener(this));
        } else {
            // The failure is logged with code and debug message joined as code:message, and only
            // the numeric code goes to the pay callback.
            RecordProvider.getSdkRecordWriter().recordQueryProductError(tapTapPay.getPayChannel(), bean.getProductId(), tapPaymentResult.getResponseCode().getValue() + ":" + tapPaymentResult.getDebugMessage());
            tapTapPay.notifyPayFailure(activity, tapPaymentResult.getResponseCode().getValue());
        }
    }
}
