/*
 * TapTap payment processor, a singleton built on BasePayProcessor, that connects the gateway
 * operations to the TapTap IAP client through TapTapBilling. startPay queries one product and
 * hands off to PayProductListener, whose chain launches the purchase, confirms it with the server
 * and finishes it. consume looks up an unfinished purchase through PurchaseQueryListener, and
 * onUserInfo settles one leftover purchase with logging only. Each override first calls the
 * superclass version, which receives the caller's callback. init must run before the others
 * because it creates the TapTap client.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import android.app.Activity;
import android.content.Intent;

import com.taptap.payment.iap.api.FinishPurchaseResponseListener;
import com.taptap.payment.iap.api.ProductDetailsResponseListener;
import com.taptap.payment.iap.api.PurchasesResponseListener;
import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.BasePayProcessor;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.BaseObserver;

import java.util.ArrayList;
import java.util.List;

public class TapTapPay extends BasePayProcessor {

    static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, that is on the first getInstance call, and
         * class initialisation runs it once.
         */
        private static TapTapPay instance = new TapTapPay();
    }

    public static TapTapPay getInstance() { // 单例
        return TapTapPay.SingletonHolder.instance;
    }

    @Override
    public void init(Activity activity, InitParam initParam) {
        super.init(activity, initParam);
        // The superclass runs first, then the TapTap SDK and client are set up; if the TapTap
        // config is missing, no client is created.
        TapTapBilling.initSdk(activity);
    }

    @Override
    public void onUserInfo(Activity activity, String accountInfo) {
        super.onUserInfo(activity, accountInfo);
        // After user info arrives, an unfinished purchase is settled without any callback to the
        // caller, and every outcome is only logged.
        TapTapBilling.queryUnfinishedPurchases(new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(TapPaymentResult tapPaymentResult, List<Purchase> list) {
                if (tapPaymentResult.getResponseCode() != TapPaymentResponseCode.OK) {
                    // A failed query is logged with an empty product id, since no purchase is
                    // known at this point.
                    RecordProvider.getSdkRecordWriter().recordQueryNoConsumeError(getPayChannel(), "", tapPaymentResult.getResponseCode().getValue() + ": " + tapPaymentResult.getDebugMessage());
                    return;
                }
                if (list == null || list.isEmpty()) {
                    return;
                }

                Logger2.debug("---TapTapPayImpl---未消耗：" + list);

                // Only the first unfinished purchase is handled in this call; any others in the
                // list are left untouched here.
                UserApi.cancelThirdOrder(activity, false, list.get(0).getOrderId(), new BaseObserver<Object>(activity) {
                    @Override
                    protected String setTag() {
                        return activity.toString();
                    }

                    @Override
                    protected void onSuccess(Object o) {
                        // accountInfo is logged as the user id in both the confirm and delete
                        // records.
                        RecordProvider.getSdkRecordWriter().recordConfirmOrder(getPayChannel(), list.get(0).getProductId(), accountInfo, "success", "");
                        TapTapBilling.finishPurchase(list.get(0), new FinishPurchaseResponseListener() {
                            @Override
                            public void onFinishPurchaseResponse(TapPaymentResult tapPaymentResult, Purchase purchase) {
                                if (tapPaymentResult.getResponseCode() == TapPaymentResponseCode.OK) {
                                    // The order id logged here is the Purchase's account-id field,
                                    // which launchPurchaseFlow fills with the developer payload.
                                    RecordProvider.getSdkRecordWriter().recordDeleteOrder(getPayChannel(), list.get(0).getProductId(), accountInfo, purchase.getObfuscatedAccountId(), "success", "");
                                } else {
                                    RecordProvider.getSdkRecordWriter().recordDeleteOrder(getPayChannel(), list.get(0).getProductId(), accountInfo, purchase.getObfuscatedAccountId(), "failed", tapPaymentResult.getResponseCode().getValue() + ": " + tapPaymentResult.getDebugMessage());
                                }
                            }
                        });
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // After a server error the purchase is not finished with TapTap.
                        RecordProvider.getSdkRecordWriter().recordConfirmOrder(getPayChannel(), list.get(0).getProductId(), accountInfo, "failed", msg);
                    }
                });

            }
        });
    }

    @Override
    public void querySkuDetails(Activity activity, List<String> productIdList, boolean autoPurchase, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        super.querySkuDetails(activity, productIdList, autoPurchase, callback);
        // Unlike startPay, the whole id list is queried and the product details go back to the
        // caller.
        TapTapBilling.queryProductDetails(productIdList, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(TapPaymentResult tapPaymentResult, List<ProductDetails> list, List<String> list1) {
                switch (tapPaymentResult.getResponseCode()) {
                    case OK:
                        List<Product> products = new ArrayList<>();
                        List<String> productIds = new ArrayList<>();
                        // A null list on OK is treated as zero products, so the caller still gets
                        // a success with an empty list.
                        if (list != null) {
                            for (ProductDetails productDetails : list) {
                                Product product = new Product();
                                product.setProductId(productDetails.getProductId());
                                product.setDesc(productDetails.getDescription());
                                product.setCurrency(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                // The price is passed as micros in string form, so a price of 6.99
                                // becomes "6990000".
                                product.setPrice(Long.toString(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()));
                                product.setSymbolPrice(productDetails.getOneTimePurchaseOfferDetails().getFormatterPrice());
                                product.setTitle(productDetails.getName());
                                products.add(product);
                                productIds.add(productDetails.getProductId());
                            }
                        }

                        RecordProvider.getSdkRecordWriter().recordFinishGetProducts(getPayChannel(), productIds.toString());

                        // When the third list is non-empty it is logged as invalid product ids;
                        // the caller is not told about them.
                        if (list1 != null && !list1.isEmpty()) {
                            RecordProvider.getSdkRecordWriter().recordInvalidProductId(getPayChannel(), list1.toString());
                        }

                        // Both success and failure callbacks are posted to the UI thread through
                        // runOnUiThread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onQuerySuccess(products);
                            }
                        });
                        break;
                    default: {
                        // The log keeps code:message and the full requested id list, while the
                        // caller only gets the numeric code.
                        RecordProvider.getSdkRecordWriter().recordQueryProductError(getPayChannel(), productIdList.toString(), tapPaymentResult.getResponseCode().getValue() + ":" + tapPaymentResult.getDebugMessage());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onQueryFailure(tapPaymentResult.getResponseCode().getValue());
                            }
                        });
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void consume(Activity activity, String accountInfo, String productId, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        super.consume(activity, accountInfo, productId, callback);
        // The consume result reaches the caller through notifyConsumeSuccess, notifyConsumeFailure
        // or notifyNoConsume on this instance, called from the listener chain.
        TapTapBilling.queryUnfinishedPurchases(new PurchaseQueryListener(this, productId, accountInfo, activity));
    }

    @Override
    public void startPay(Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback callback) {
        super.startPay(activity, payRequestBean, callback);
        List<String> products = new ArrayList<>();
        // Exactly one id is queried, which PayProductListener relies on when it buys the first
        // result.
        products.add(payRequestBean.getProductId());
        TapTapBilling.queryProductDetails(products, new PayProductListener(this, activity, payRequestBean));
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Nothing TapTap-specific is done here; only the superclass handling runs.
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public String getPayChannel() {
        // Channel name that every record call in this package passes as its first argument.
        return "TapTap";
    }
}
