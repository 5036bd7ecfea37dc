/*
 * Drives Google Play one-time purchases for the SDK: it queries product details, launches the
 * billing flow, sends each completed purchase receipt to the order server, and consumes the
 * purchase on Play only after the server accepts it. One shared instance holds the order being
 * paid (currentOrder) and a paying flag. startPay sets both, and notifyPaySuccess, notifyPayCancel
 * and onPayException clear the flag and report to the pay callback stored in SdkConfig. Purchase
 * results from a launched flow come back asynchronously through the listener installed by
 * registerPurchaseListener. checkAndConsume and querySkuDetails are separate flows that answer
 * their own callbacks and leave the paying flag untouched.
 */
package com.wellevia.gateway.core.googlepay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.SdkConfig;
import com.wellevia.gateway.core.bean.Order;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.SubmitParams;
import com.wellevia.gateway.core.network.OrderApi;
import com.wellevia.gateway.core.network.ResultObserver;
import com.wellevia.gateway.core.tracking.DfgaReporter;
import com.wellevia.gateway.core.util.CryptoUtil;
import com.wellevia.gateway.core.util.LoadingDialogUtil;
import com.wellevia.gateway.core.util.LogUtil2;
import com.wellevia.gateway.core.view.LoadingDialog2;

import java.util.ArrayList;
import java.util.List;

public class GooglePayHelper {

    /**
     * Holds (uid, productId, orderId) of the payment in progress; replaced by startPay and read by
     * the purchase listener, queryOwnedPurchases and handleOwnedPurchase, which have no other link
     * to the user and order a Play result belongs to. Starts as a non-null placeholder so those
     * readers never see null.
     */
    private Order currentOrder = new Order("", "", "");

    /**
     * True from startPay until a success, cancel or exception is reported; while it is set, a new
     * startPay only logs and returns.
     */
    private boolean paying;

    /**
     * Shared billing manager used for every query, launch and consume; ConfirmOrderCallback
     * reaches it through its googlePayHelper field.
     */
    final GoogleBillingManager billingClient = GoogleBillingManager.getInstance();

    private GooglePayHelper() {
    }

    private static class GooglePayHelperHolder {
        private static final GooglePayHelper INSTANCE = new GooglePayHelper();
    }

    public static GooglePayHelper getInstance() {
        return GooglePayHelperHolder.INSTANCE;
    }

    /**
     * Ends the payment started by startPay: clears paying so a new payment can begin, then
     * forwards the code to the stored pay callback if one is set. The code is either a Play
     * BillingResponseCode or one of the 4000x codes chosen in this class.
     */
    public void onPayException(int code) {
        paying = false;
        LogUtil2.debug("--GooglePayHelper--payException: google:" + code);
        if (SdkConfig.getInstance().getPayCallback() != null) {
            SdkConfig.getInstance().getPayCallback().onPayFailure(code);
        }
    }

    public void startPay(@NonNull Activity activity,
                         @NonNull String productId,
                         @NonNull String orderId,
                         @NonNull String uid,
                         @NonNull IGWSdkAPICallback.ISdkPayCallback payCallback) {
        // A second call while a payment runs returns without touching payCallback or currentOrder,
        // so the first payment's callback keeps receiving its result and the new caller gets no
        // answer.
        if (paying) {
            LogUtil2.error("--GooglePayHelper--google play： is paying..");
            return;
        }
        paying = true;
        // The purchase listener registered in registerPurchaseListener reports through this stored
        // callback, since it has no other reference to this call.
        SdkConfig.getInstance().setPayCallback(payCallback);
        // Recorded before the query so the later Play result can be tied to this uid, product and
        // orderId.
        currentOrder = new Order(uid, productId, orderId);
        billingClient.queryProductDetails(productId, new GoogleBillingManager.ProductDetailsCallback() {
            @Override
            public void onFailure(@NonNull BillingResult billingResult) {
                // Connection failure before any details arrive; the payment ends with the Play
                // code.
                DfgaReporter.reportConnectionError(activity, "doSdkPay-> querySkuDetailsAsync-> code:" + billingResult.getResponseCode());
                onPayException(billingResult.getResponseCode());
            }

            @Override
            public void onProductDetails(@NonNull BillingResult result, @NonNull List<ProductDetails> details) {
                LogUtil2.debug("--GooglePayHelper--pay: query productInfo. code " + result.getResponseCode());
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only the first details entry is launched; an OK result with an empty list
                    // ends the payment with 40003, the same code handlePurchases uses for an empty
                    // purchase list.
                    if (details != null && !details.isEmpty()) {
                        // Reporting only; it does not affect whether the flow is launched.
                        checkProductDetails(activity, productId, details);
                        // The flow's outcome is not returned here; it arrives later in
                        // onPurchasesUpdated of the registered listener.
                        billingClient.launchBillingFlow(activity, orderId, details.get(0));
                    } else {
                        onPayException(40003);
                    }
                } else {
                    onPayException(result.getResponseCode());
                }
            }
        });
    }

    /**
     * Wraps the single requested id in a list so logProductQueryResult can compare it with the
     * returned details; requesting "gem_100" and getting its details back reports it as fetched
     * and reports no invalid ids.
     */
    private void checkProductDetails(@NonNull Context context, @NonNull String productId, List<ProductDetails> details) {
        List<String> productEmpty = new ArrayList<>();
        productEmpty.add(productId);
        logProductQueryResult(context, productEmpty, details);
    }

    /**
     * Sends the receipt to the order server through OrderApi.submitGoogleReceipt; only when the
     * server accepts it does ConfirmOrderCallback consume the purchase on Play, so a rejected
     * submit leaves the purchase unconsumed and queryPurchases can still return it. The callback
     * gets onSuccess after a successful consume, onConsumeFailure otherwise. orderId is empty when
     * checkAndConsume calls this.
     */
    public void submitPurchase(@NonNull final Context context,
                               @NonNull final String uid,
                               @NonNull String orderId,
                               @NonNull Purchase purchase,
                               final boolean cancelable,
                               @NonNull final PurchaseCallback callback) {
        SubmitParams submitParams = new SubmitParams(uid);
        // The app user id is set only when the purchase carries both account identifiers;
        // otherwise submitParams holds just uid.
        if (purchase.getAccountIdentifiers() != null && !TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId())
                && !TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
            // The app user id is carried encrypted in the purchase's obfuscated account id
            String secretKey = CryptoUtil.md5(String.valueOf(SdkConfig.getInstance().getPayType()));
            String accountId = CryptoUtil.aesDecrypt(purchase.getAccountIdentifiers().getObfuscatedAccountId(), secretKey);
            LogUtil2.debug("--GooglePayHelper--encrypt accountId:" + purchase.getAccountIdentifiers().getObfuscatedAccountId());
            LogUtil2.debug("--GooglePayHelper--decrypt accountId:" + accountId);
            LogUtil2.debug("--GooglePayHelper--encrypt profileId:" + purchase.getAccountIdentifiers().getObfuscatedProfileId());
            String profileId = CryptoUtil.aesDecrypt(purchase.getAccountIdentifiers().getObfuscatedProfileId(), secretKey);
            LogUtil2.debug("--GooglePayHelper--decrypt profileId:" + profileId);
            submitParams.setAppUserId(accountId);
        }
        OrderApi.submitGoogleReceipt(context, submitParams, orderId, purchase, cancelable,
                new ConfirmOrderCallback(this, context, purchase, uid, cancelable, callback, orderId));
    }

    /**
     * Carries the server's answer to a submitted receipt plus everything needed to consume the
     * purchase and notify the caller afterwards; as a static class it refers to the helper only
     * through its googlePayHelper field.
     */
    static class ConfirmOrderCallback extends ResultObserver<Object> {

        final GooglePayHelper googlePayHelper;

        final Context context;

        final Purchase purchase;

        final String uid;

        final boolean cancelable;

        final PurchaseCallback callback;

        final String orderId;

        ConfirmOrderCallback(GooglePayHelper googlePayHelper, Context context, Purchase purchase,
                             String uid, boolean cancelable, PurchaseCallback callback, String orderId) {
            this.googlePayHelper = googlePayHelper;
            this.context = context;
            this.purchase = purchase;
            this.uid = uid;
            this.cancelable = cancelable;
            this.callback = callback;
            this.orderId = orderId;
        }

        @Override
        public void onSuccess(Object object) {
            // The reported product is the first id on the purchase; "1" marks a confirmed order,
            // while onFailure reports "0".
            DfgaReporter.reportConformOrder(context, purchase.getProducts().get(0), uid, "1");
            // The dialog returned by showIf goes to ConsumeResultCallback, which dismisses it on a
            // connection failure and on every consume response.
            LoadingDialog2 loading = LoadingDialogUtil.showIf(context, cancelable);
            googlePayHelper.billingClient.consumePurchase(purchase, new ConsumeResultCallback(this, loading));
        }

        /**
         * Maps the consume outcome onto the PurchaseCallback: only an OK consume counts as
         * success; any other code, or a failed connection, becomes onConsumeFailure with the Play
         * code.
         */
        static class ConsumeResultCallback implements GoogleBillingManager.ConsumeCallback {

            final ConfirmOrderCallback confirmOrder;

            final LoadingDialog2 loading;

            ConsumeResultCallback(ConfirmOrderCallback confirmOrder, LoadingDialog2 loading) {
                this.confirmOrder = confirmOrder;
                this.loading = loading;
            }

            @Override
            public void onFailure(@NonNull BillingResult billingResult) {
                LoadingDialogUtil.dismiss(loading);
                DfgaReporter.reportConnectionError(confirmOrder.context, "consumeAsync start connection fail");
                confirmOrder.googlePayHelper.notifyConsumeFailure(confirmOrder.callback, billingResult.getResponseCode());
            }

            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String outToken) {
                LoadingDialogUtil.dismiss(loading);
                int responseCode = billingResult.getResponseCode();

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    LogUtil2.debug("--GooglePayHelper--Consume successfully, responseCode:" + responseCode);
                    confirmOrder.googlePayHelper.notifyConsumeSuccess(confirmOrder.callback,
                            confirmOrder.orderId, confirmOrder.purchase);
                } else {
                    LogUtil2.error("--GooglePayHelper--Consume Error, responseCode:" + responseCode);
                    confirmOrder.googlePayHelper.notifyConsumeFailure(confirmOrder.callback, responseCode);
                }
                // Reported after the caller has been told, for both outcomes, with "1" only for OK
                // and the raw code as text.
                DfgaReporter.reportDeleteGoogle(confirmOrder.context,
                        confirmOrder.purchase.getProducts().get(0), confirmOrder.uid, confirmOrder.orderId,
                        responseCode == BillingClient.BillingResponseCode.OK ? "1" : "0", responseCode + "");
            }
        }

        /**
         * The server rejected the receipt or the request failed: no consume is tried, and the
         * caller gets 40001 whatever errorMsg says; errorMsg is only logged.
         */
        @Override
        public void onFailure(String errorMsg) {
            DfgaReporter.reportConformOrder(context, purchase.getProducts().get(0), uid, "0");
            LogUtil2.debug("--GooglePayHelper--ConfirmOrder onFail:" + errorMsg);
            googlePayHelper.notifyConsumeFailure(callback, 40001);
        }
    }

    /**
     * Looks for an unconsumed purchase and finishes it through submitPurchase, answering with
     * onConsumeSuccess, onConsumeFailure or onNoConsume. With an empty productId the first
     * returned purchase is taken; otherwise the last purchase listing productId is. An empty list,
     * no match, or a match that is not PURCHASED (for example PENDING) all end in onNoConsume.
     */
    public void checkAndConsume(@NonNull final Context context,
                                 @Nullable String productId,
                                 @NonNull final String uid,
                                 final boolean isCancelable,
                                 @NonNull final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // Dismissed first in both query callbacks, before any result is handled.
        final LoadingDialog2 loading = LoadingDialogUtil.showIf(context, isCancelable);
        billingClient.queryPurchases(new GoogleBillingManager.PurchasesCallback() {
            @Override
            public void onPurchasesQueried(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                LoadingDialogUtil.dismiss(loading);
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    LogUtil2.debug("--GooglePayHelper--checkConsumeAndSubmit： " + purchases);
                    if (purchases != null && !purchases.isEmpty()) {
                        Purchase targetPurchase = null;
                        if (TextUtils.isEmpty(productId)) {
                            LogUtil2.debug("--GooglePayHelper--checkConsumeAndSubmit--初始化消耗开始");
                            targetPurchase = purchases.get(0);
                        } else {
                            // No break, so with several matches the last one wins: purchases
                            // [A(p1), B(p1)] with productId p1 select B.
                            for (Purchase p : purchases) {
                                List<String> pureSkuList = p.getProducts();
                                if (pureSkuList.contains(productId)) {
                                    targetPurchase = p;
                                }
                            }
                        }
                        if (targetPurchase != null) {
                            DfgaReporter.reportSupplementOrder(context, targetPurchase.getProducts().get(0), uid);
                            LogUtil2.debug("--GooglePayHelper--checkConsumeAndSubmit--消耗purchase:" + targetPurchase.toString());
                            if (targetPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // Empty orderId, so this submit is not tied to currentOrder; the
                                // adapter drops orderId and purchase and only signals
                                // onConsumeSuccess.
                                submitPurchase(context, uid, "", targetPurchase, isCancelable, new PurchaseCallback() {
                                    @Override
                                    public void onSuccess(@NonNull String orderId, @NonNull Purchase purchase) {
                                        callback.onConsumeSuccess();
                                    }

                                    @Override
                                    public void onConsumeFailure(int errorCode) {
                                        callback.onConsumeFailure(errorCode);
                                    }
                                });
                                // Skips onNoConsume; the answer comes from the submitPurchase
                                // callback instead.
                                return;
                            }
                        } else {
                            LogUtil2.debug("--GooglePayHelper--checkConsumeAndSubmit--支付前消耗：没找到对应的purchase");
                        }
                    } else {
                        LogUtil2.debug("--GooglePayHelper--checkConsumeAndSubmit--没有未消耗purchase");
                    }
                    callback.onNoConsume();

                } else {
                    callback.onConsumeFailure(responseCode);
                }
            }

            @Override
            public void onFailure(@NonNull BillingResult billingResult) {
                LoadingDialogUtil.dismiss(loading);
                DfgaReporter.reportConnectionError(context, "checkConsumeAndSubmit-> queryPurchases-> code:" + billingResult.getResponseCode());
                LogUtil2.error("--GooglePayHelper--checkConsumeAndSubmit: code=" + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage());
                callback.onConsumeFailure(billingResult.getResponseCode());
            }
        });
    }

    /**
     * Reports which requested ids came back and which did not. Invalid ids are worked out only
     * when the counts differ: requesting [a, b, c] and getting details for a and c reports fetched
     * [a, c] and invalid [b]. A null or empty result reports the whole request as invalid.
     */
    public void logProductQueryResult(Context context, List<String> oriProductList, List<ProductDetails> productDetailsList) {
        if (productDetailsList != null && !productDetailsList.isEmpty()) {
            List<String> productSuccess = new ArrayList<>();
            LogUtil2.debug("--GooglePayHelper--query products end: " + productDetailsList.toString());
            for (ProductDetails skuDetails : productDetailsList) {
                productSuccess.add(skuDetails.getProductId());
            }
            DfgaReporter.reportFinishGetProducts(context, productSuccess.toString());
            if (productDetailsList.size() != oriProductList.size()) {
                List<String> invalidList = new ArrayList<>();
                for (String oriId : oriProductList) {
                    if (!productSuccess.contains(oriId)) {
                        invalidList.add(oriId);
                    }
                }
                DfgaReporter.reportInvalidProductId(context, invalidList.toString());
            }
        } else {
            DfgaReporter.reportInvalidProductId(context, oriProductList.toString());
            LogUtil2.debug("--GooglePayHelper--query products：all is invalidProduct!  " + oriProductList.toString());
        }
    }

    /**
     * Loads product details for productIds and hands them to callback as Product beans, reporting
     * the start and the end of the query. The dialog is dismissed first on every outcome; a
     * connection failure or a non-OK code goes to onQueryFailure with the Play code.
     */
    public void querySkuDetails(@NonNull final Context context,
                                @NonNull final List<String> productIds,
                                boolean isCancelable,
                                @NonNull final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        final LoadingDialog2 loading = LoadingDialogUtil.showIf(context, isCancelable);
        DfgaReporter.reportBeginGetProducts(context, productIds.toString());
        LogUtil2.debug("--GooglePayHelper--query products begin： " + productIds.toString());
        billingClient.queryProductDetails(productIds, new GoogleBillingManager.ProductDetailsCallback() {
            @Override
            public void onFailure(@NonNull BillingResult billingResult) {
                LoadingDialogUtil.dismiss(loading);
                DfgaReporter.reportConnectionError(context,
                        "query productInfo error: " + billingResult.getResponseCode() + billingResult.getDebugMessage());
                notifySkuQueryFailure(callback, billingResult.getResponseCode());
            }

            @Override
            public void onProductDetails(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> skuList) {
                LoadingDialogUtil.dismiss(loading);
                LogUtil2.debug("--GooglePayHelper--getPurchaseProducts" + billingResult.getResponseCode() + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    logProductQueryResult(context, productIds, skuList);
                    buildProductList(skuList, callback);
                } else {
                    DfgaReporter.reportSkuDetailsError(context,
                            "queryProductDetails:BillingClient.BillingResponse is not OK. Code = " + billingResult.getResponseCode());
                    LogUtil2.debug("--GooglePayHelper--queryProductDetails:BillingClient.BillingResponse is not OK. Code = " + billingResult.getResponseCode());
                    notifySkuQueryFailure(callback, billingResult.getResponseCode());
                }
            }
        });
    }

    /**
     * Keeps only products that have one-time purchase offer details; others, such as
     * subscriptions, are dropped silently, so the list can be shorter than requested or empty, and
     * onQuerySuccess is still called.
     */
    private void buildProductList(@Nullable List<ProductDetails> productDetailsList,
                                  @NonNull IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        if (callback != null){
            List<Product> productList = new ArrayList<>();
            if (productDetailsList != null) {
                for (ProductDetails productDetails : productDetailsList) {
                    ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
                    if (offer != null){
                        Product product = new Product();
                        product.setProductId(productDetails.getProductId());
                        product.setCurrency(offer.getPriceCurrencyCode());
                        // Price is the micros amount as text, so 1.99 becomes "1990000"; the
                        // display string goes to symbolPrice.
                        product.setPrice(offer.getPriceAmountMicros() + "");
                        product.setTitle(productDetails.getTitle());
                        product.setDesc(productDetails.getDescription());
                        product.setSymbolPrice(offer.getFormattedPrice());
                        productList.add(product);
                    }
                }
            }
            callback.onQuerySuccess(productList);
        }
    }

    private void notifySkuQueryFailure(IGWSdkAPICallback.ISdkSkuDetailsCallback callback,
                                       int responseCode) {
        LogUtil2.error("--GooglePayHelper--queryProductsFail: google " + responseCode);
        if (callback != null) {
            callback.onQueryFailure(responseCode);
        }
    }

    /**
     * A user cancel clears paying and calls onPayCancel rather than onPayFailure.
     */
    public void notifyPayCancel() {
        paying = false;
        if (SdkConfig.getInstance().getPayCallback() != null) {
            SdkConfig.getInstance().getPayCallback().onPayCancel();
        }
    }

    private void notifyConsumeFailure(PurchaseCallback callback, int errorCode) {
        if (callback != null) {
            callback.onConsumeFailure(errorCode);
        }
    }

    private void notifyConsumeSuccess(PurchaseCallback callback,
                                      String orderId,
                                      Purchase purchase) {
        if (callback != null) {
            callback.onSuccess(orderId, purchase);
        }
    }


    /**
     * Initialises the billing manager with the listener that receives the purchase result of every
     * launched billing flow; without it startPay never hears back from Play.
     */
    public void registerPurchaseListener(final Context context) {
        billingClient.init(context, new GoogleBillingManager.PurchasesUpdatedCallback() {
            @Override
            public void onFailure(@NonNull BillingResult billingResult) {

                // A billing setup failure is treated as a payment failure: paying is cleared and
                // the stored pay callback, if any, gets the code.
                onPayException(billingResult.getResponseCode());
            }

            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                LogUtil2.debug("--GooglePayHelper--google pay result: code=" + responseCode);
                // OK goes to handlePurchases, USER_CANCELED to notifyPayCancel, ITEM_ALREADY_OWNED
                // to a lookup of the owned purchase, and any other code ends the payment with that
                // code.
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.OK:
                        handlePurchases(context, purchases);
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        notifyPayCancel();
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        queryOwnedPurchases(context);
                        break;
                    default:
                        onPayException(responseCode);
                }

                // Reported for every result with the ids in currentOrder, after the branch above
                // has run; "1" only for OK.
                DfgaReporter.reportPayGoogle(context, currentOrder.getProductId(), currentOrder.getUserId(),
                        currentOrder.getOrderId(), responseCode == BillingClient.BillingResponseCode.OK ? "1" : "0",
                        Integer.toString(responseCode));
            }
        });
    }

    /**
     * Only the first purchase is examined. PURCHASED goes to the server submit, PENDING ends the
     * payment with 40005, any other state gives 40000, and a null or empty list or a null first
     * entry gives 40003.
     */
    private void handlePurchases(Context context, @Nullable List<Purchase> purchases) {
        int errCode = 40003;
        if (purchases != null && !purchases.isEmpty() && purchases.get(0) != null) {
            Purchase purchase = purchases.get(0);
            int purchaseState = purchase.getPurchaseState();
            if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                handleOwnedPurchase(context, purchase, false);
            } else if (purchaseState == Purchase.PurchaseState.PENDING) {
                handleDuplicatePurchase(context, purchase, false);

            } else {
                errCode = 40000;
                onPayException(errCode);
            }
        } else {
            onPayException(errCode);
        }
    }

    /**
     * Handles ITEM_ALREADY_OWNED: finds the still unconsumed purchase whose products include
     * currentOrder's product id and finishes it as if it had just been bought, reporting it as a
     * supplement order. No match ends the payment with 40004.
     */
    private void queryOwnedPurchases(@NonNull final Context context) {
        billingClient.queryPurchases(new GoogleBillingManager.PurchasesCallback() {
            @Override
            public void onPurchasesQueried(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    LogUtil2.debug("--GooglePayHelper--handleItemHadOwned: " + purchases);
                    List<String> skuList;
                    Purchase targetPurchase = null;
                    // The first match wins here, whereas checkAndConsume keeps the last one.
                    for (Purchase purchase : purchases) {
                        skuList = purchase.getProducts();
                        if (skuList.contains(currentOrder.getProductId())) {
                            targetPurchase = purchase;
                            break;
                        }
                    }
                    if (targetPurchase != null) {
                        int purchaseState = targetPurchase.getPurchaseState();
                        switch (purchaseState) {
                            case Purchase.PurchaseState.PURCHASED:
                                handleOwnedPurchase(context, targetPurchase, true);

                                break;
                            case Purchase.PurchaseState.PENDING:
                                handleDuplicatePurchase(context, targetPurchase, true);

                                break;
                            default:
                                onPayException(40000);
                        }
                    } else {
                        onPayException(40004);
                    }
                } else {
                    onPayException(responseCode);
                }
            }

            @Override
            public void onFailure(@NonNull BillingResult billingResult) {
                DfgaReporter.reportConnectionError(context, "handleItemHadOwned-> queryPurchases-> code:" + billingResult.getResponseCode());
                onPayException(billingResult.getResponseCode());
            }
        });
    }

    /**
     * A pending purchase is neither submitted nor consumed: the slow-pay event is reported and the
     * payment ends with 40005, and checkAndConsume can submit the purchase once it reaches
     * PURCHASED.
     */
    private void handleDuplicatePurchase(@NonNull Context context, Purchase targetPurchase, boolean isReportSupplement) {
        DfgaReporter.reportSlowPay(context, targetPurchase.getProducts().get(0));
        int errCode = 40005;
        onPayException(errCode);
    }

    /**
     * Submits with cancelable false and with the user and order ids from currentOrder, then ends
     * the payment: notifyPaySuccess on success, onPayException with the failure code otherwise.
     */
    private void handleOwnedPurchase(@NonNull final Context context, @NonNull Purchase targetPurchase, boolean isReportSupplement) {
        if (isReportSupplement) {
            DfgaReporter.reportSupplementOrder(context, targetPurchase.getProducts().get(0), currentOrder.getUserId());
        }
        submitPurchase(context, currentOrder.getUserId(), currentOrder.getOrderId(), targetPurchase,
                false, new PurchaseCallback() {
                    @Override
                    public void onSuccess(@NonNull String orderId, @NonNull Purchase purchase) {
                        notifyPaySuccess(orderId, purchase);
                    }

                    @Override
                    public void onConsumeFailure(int errorCode) {
                        onPayException(errorCode);
                    }
                });
    }

    /**
     * Clears paying, then gives the caller the purchase's original JSON as receipt together with
     * its signature; orderId is the one submitPurchase passed through.
     */
    public void notifyPaySuccess(String orderId, Purchase purchase) {
        paying = false;
        PurchaseInfo mPurchaseInfo = new PurchaseInfo();
        mPurchaseInfo.setReceipt(purchase.getOriginalJson());
        mPurchaseInfo.setReceiptSignature(purchase.getSignature());
        if (SdkConfig.getInstance().getPayCallback() != null) {
            SdkConfig.getInstance().getPayCallback().onPaySuccess(orderId, mPurchaseInfo);
        }
    }

    /**
     * Tears down the shared billing manager; currentOrder and paying stay as they are.
     */
    public void disconnect() {
        billingClient.destroy();
    }

    /**
     * Result of submitPurchase: onSuccess once the server has accepted and Play has consumed the
     * purchase; onConsumeFailure with 40001 when the server submit fails, or with the Play code
     * when consuming fails.
     */
    public interface PurchaseCallback {
        void onSuccess(@NonNull String orderId, @NonNull Purchase purchase);

        void onConsumeFailure(int errorCode);
    }

}
