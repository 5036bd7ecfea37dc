/*
 * Bridges the Samsung in-app purchase helper to the SDK's payment callbacks, handling product
 * lookup, payment, purchase recovery and consumption. A payment flows from startPay to the store,
 * then to server verification in verifyOrder, then to consumeOwnedPurchase, and ends in one notify
 * method that switches to the UI thread. The consume entry point takes a different route: it lists
 * owned items first, then joins the same verify and consume steps with the user-pay flag false.
 * One shared instance holds the current callbacks and order, product and user ids, so each new
 * payment or consume call replaces them.
 */
package com.wellevia.global.core.moudle.pay.samsung;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.PayProcessor;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.BaseObserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Only one instance is used through getInstance, so the callback and id fields below act as the
 * state of the single flow in progress.
 */
public class SamsungPayImpl implements PayProcessor {

    private final String logTag = "---SamsungPayImpl---";

    /**
     * Stays null until init runs, and every store call dereferences it, so init must come before
     * querySkuDetails, startPay or consume.
     */
    private IapHelper iapHelper = null;
    /**
     * Both callbacks and the three ids are overwritten by startPay or queryOwnedProducts and read
     * later from asynchronous listeners, so a second overlapping flow changes what the first one
     * reports.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;
    private String orderId = "";
    private String productId = "";
    private String userId = "";


    /**
     * The holder class is loaded on the first getInstance call, which creates the instance lazily;
     * JVM class initialization ensures it is created only once.
     */
    static class SingletonHolder {
        private static SamsungPayImpl INSTANCE = new SamsungPayImpl();
    }

    public static SamsungPayImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Activity activity, InitParam initParam) {
        // Uses the application context rather than the activity, and repeat calls keep the first
        // helper.
        if (null == iapHelper) {
            iapHelper = IapHelper.getInstance(activity.getApplicationContext());
        }
    }

    /**
     * Every notify method posts to the UI thread because store and network listeners may report on
     * other threads; the null check lets flows with no callback set finish quietly.
     */
    private void notifyNoConsume(Activity activity) {
        activity.runOnUiThread(() -> {
            if (null != consumeCallback) {
                consumeCallback.onNoConsume();
            }
        });
    }

    /**
     * Records the outcome with whatever order, product and user ids the fields hold when the
     * runnable executes, not when it was posted.
     */
    private void notifyPayCancel(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordProvider.getSdkRecordWriter().recordPayResult("samsung", productId, userId, orderId, "cancel", "");
                if (null != payCallback) {
                    payCallback.onPayCancel();
                }
            }
        });
    }

    /**
     * The error code is recorded as a string and also passed unchanged to the pay callback.
     */
    private void notifyPayFailure(Activity activity, final int errCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordProvider.getSdkRecordWriter().recordPayResult("samsung", productId, userId, orderId, "failed", Integer.toString(errCode));
                if (null != payCallback) {
                    payCallback.onPayFailure(errCode);
                }
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Do nothing.
    }

    /**
     * Joins the ids into one comma-separated request, converts each returned item into a Product,
     * logs which requested ids were found, and reports success or a single error code on the UI
     * thread.
     */
    @Override
    public void querySkuDetails(Activity activity, List<String> productIdList, boolean isQueryHistory, final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        RecordProvider.getSdkRecordWriter().recordBeginGetProducts("samsung", productIdList.toString());
        String itemProductList = join(",", productIdList);
        iapHelper.getProductsDetails(itemProductList, new OnGetProductsDetailsListener() {
            @Override
            public void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> arrayList) {
                // 209 is kept only when the store hands back no error object; otherwise the
                // store's own code replaces it.
                int errCode = 209;
                if (null == errorVo) {
                    Logger2.log(logTag + "onGetProducts should not happen : errorVo is null");
                } else {
                    errCode = errorVo.getErrorCode();
                    Logger2.log(logTag + "onGetProducts errorCode=" + errCode);
                    // A zero code is the only success case; any nonzero code falls through to the
                    // failure path below.
                    if (errorVo.getErrorCode() == 0) {
                        List<Product> productList = new ArrayList<>();
                        List<String> newProductIdList = new ArrayList<>();
                        for (ProductVo productVo : arrayList) {
                            Product product = new Product();
                            product.setProductId(productVo.getItemId());
                            product.setDesc(productVo.getItemDesc());
                            product.setCurrency(productVo.getCurrencyCode());
                            // Price is rounded half-up to two decimals and then multiplied by 100,
                            // with the fractional part dropped by the long cast; for example 2.5
                            // becomes 2.50 and then the string "250". BigDecimal.valueOf works
                            // from the double's decimal text, so 1.255 rounds to 1.26 before
                            // scaling.
                            BigDecimal bigDecimal = BigDecimal.valueOf(productVo.getItemPrice().doubleValue());
                            BigDecimal bigDecimal2 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                            double price = bigDecimal2.doubleValue() * 100;
                            product.setPrice(Long.toString((long)price));
                            product.setSymbolPrice(productVo.getCurrencyUnit());
                            product.setTitle(productVo.getItemName());

                            productList.add(product);
                            newProductIdList.add(productVo.getItemId());
                        }
                        // Compares what was asked for with what came back, so ids the store did
                        // not return get their own record.
                        recordProducts(productIdList, newProductIdList);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onQuerySuccess(productList);
                            }
                        });
                        // Returning here keeps the success path from also running the failure
                        // recording and callback below.
                        return;
                    }

                }
                Logger2.log(logTag + "getPurchaseProducts errorCode = " + errCode);
                RecordProvider.getSdkRecordWriter().recordQueryProductError("samsung", productIdList.toString(), String.valueOf(errCode));

                final int finalErrCode = errCode;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onQueryFailure(finalErrCode);
                    }
                });
            }
        });
    }

    /**
     * Saves the callback and ids in fields so later listeners and notify methods can reach them,
     * then starts a store payment whose result is checked against the order id before
     * verification.
     */
    @Override
    public void startPay(Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback callback) {
        payCallback = callback;
        orderId = payRequestBean.getGatewayOrderId();
        productId = payRequestBean.getProductId();
        userId = payRequestBean.getUid();

        // This local list shadows the productId field for the rest of the method, which is why the
        // field is reached below as this.productId and SamsungPayImpl.this.productId.
        List<String> productId = new ArrayList<>();
        productId.add(payRequestBean.getProductId());

        // Embeds the gateway order id as JSON; the payment listener later requires the purchase to
        // return exactly this string.
        String passThroughParam = String.format("{\"gatewayOrderId\":\"%s\"}", orderId);
        Logger2.log(logTag + "startPay passThroughParam: " + passThroughParam);
        // The sandbox flag on the request chooses test or production mode for this payment and for
        // the helper calls that follow it.
        iapHelper.setOperationMode(payRequestBean.isSandBox() ? HelperDefine.OperationMode.OPERATION_MODE_TEST : HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION);
        iapHelper.startPayment(this.productId, passThroughParam, new OnPaymentListener() {
            @Override
            public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
                        // Error codes from here: 209 when no error object arrives, the store's
                        // code otherwise, 210 when the returned pass-through value differs, and
                        // 211 when the store reports success without a purchase.
                        int errCode = 209;
                        if (null == errorVo) {
                            Logger2.log(logTag + "startPay should not happen : errorVo is null");
                        } else {
                            errCode = errorVo.getErrorCode();
                            if (errorVo.getErrorCode() == 0) {
                                if (null != purchaseVo) {
                                    if (!passThroughParam.equals(purchaseVo.getPassThroughParam())) {
                                        errCode = 210;
                                    } else {
                                        Logger2.log(logTag + purchaseVo.dump());

                                        PurchaseInfo purchaseInfo = new PurchaseInfo();
                                        // Consumable items go to server verification using the
                                        // purchase id and signature; non-consumable items end the
                                        // flow through the consume callback and never reach the
                                        // pay callback.
                                        if (purchaseVo.getIsConsumable()) {
                                            purchaseInfo.setReceipt(purchaseVo.getPurchaseId());
                                            purchaseInfo.setReceiptSignature(purchaseVo.getUdpSignature());
                                            verifyOrder(activity, orderId, purchaseInfo, true);
                                        } else {
                                            Logger2.log(logTag + "startPay : pay suc but no need to be consumed");
                                            notifyNoConsume(activity);
                                        }
                                        return;
                                    }

                                } else {
                                    errCode = 211;
                                }
                            }
                        }
                        Logger2.log(logTag + "startPay errorCode:" + errCode);
                        RecordProvider.getSdkRecordWriter().recordQueryProductError("samsung", SamsungPayImpl.this.productId, errCode + "");

                final int finalErrCode = errCode;
                // A store code of 1 is reported as a cancel; every other nonzero or substituted
                // code is reported as a payment failure.
                if (finalErrCode == 1) {
                    notifyPayCancel(activity);
                } else {
                    notifyPayFailure(activity, finalErrCode);
                }
            }
        });

    }

    /**
     * Recovers a purchase that was paid but not yet consumed for this user and product, reporting
     * only through the given consume callback.
     */
    @Override
    public void consume(Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        replenishPurchase(activity, productId, uid, false, consumeCallback);
    }

    private void replenishPurchase(Activity activity, String productId, String uid, boolean isFromUserPay, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        this.consumeCallback = consumeCallback;
        // The recovery path always passes an empty order id and a false user-pay flag to the
        // owned-items query.
        queryOwnedProducts(activity, uid, productId, "", false);
    }

    /**
     * Lists all owned items, picks a consumable one matching the product, and sends it to
     * verification; when nothing matches, or when the query fails, the pay or consume callback is
     * chosen by isFromUserPay.
     */
    private void queryOwnedProducts(final Activity activity, String uid, String productId, final String orderId, final boolean isFromUserPay) {
        this.userId = uid;
        this.productId = productId;
        ArrayList<String> productIdList = new ArrayList<>();
        productIdList.add(productId);
        iapHelper.getOwnedList("all", new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> arrayList) {
                Logger2.log(logTag + "replenishment productId=" + productId + " isFromUserPay=" + isFromUserPay);
                int errCode = 209;
                if (null == errorVo) {
                    Logger2.log(logTag + "replenishment should not happen : errorVo is null");
                } else {
                    errCode = errorVo.getErrorCode();
                    if (errorVo.getErrorCode() == 0) {
                        if (null != arrayList) {
                            Logger2.log(logTag + "replenishment GetOwnedProducts size:" + arrayList.size());
                            PurchaseInfo purchaseInfo = findPurchaseInfo(arrayList, productId);
                            // With no matching item, the consume path reports that nothing needs
                            // consuming, while the user-pay path only logs.
                            if (null == purchaseInfo) {
                                if (isFromUserPay) {
                                    Logger2.log(logTag + "replenishment should not happen : isFromUserPay=true");
                                } else {
                                    notifyNoConsume(activity);
                                }
                            } else {
                                RecordProvider.getSdkRecordWriter().recordSupplementOrder("samsung", productId, userId);
                                verifyOrder(activity, orderId, purchaseInfo, isFromUserPay);
                            }
                        } else {
                            // 212 is the code reported to the pay callback when the store succeeds
                            // but returns no list.
                            Logger2.log(logTag + "replenishment GetOwnedProducts result is null");
                            if (isFromUserPay) {
                                notifyPayFailure(activity, 212);
                            } else {
                                notifyNoConsume(activity);
                            }
                        }
                        return;
                    }
                }
                // Store errors and the 209 default land here and go to the failure callback of
                // whichever flow started the query.
                if (isFromUserPay) {
                    notifyPayFailure(activity, errCode);
                } else {
                    notifyConsumeFailure(activity, errCode);
                }
            }
        });
    }

    /**
     * Returns null for a null list or when nothing matches. With an empty product id it takes the
     * first owned item whether or not it is consumable; otherwise it needs a consumable item with
     * the same id. In both cases receipt and signature are both set to the purchase id.
     */
    private PurchaseInfo findPurchaseInfo(ArrayList<OwnedProductVo> ownedProducts, String productId) {
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        if (null == ownedProducts) {
            return null;
        }
        if (TextUtils.isEmpty(productId) && !ownedProducts.isEmpty()) {
            purchaseInfo.setReceipt(ownedProducts.get(0).getPurchaseId());
            purchaseInfo.setReceiptSignature(ownedProducts.get(0).getPurchaseId());
            return purchaseInfo;
        } else {
            for (OwnedProductVo ownedProductVo : ownedProducts) {
                if (ownedProductVo.getIsConsumable() && productId.equals(ownedProductVo.getItemId())) {
                    purchaseInfo.setReceipt(ownedProductVo.getPurchaseId());
                    purchaseInfo.setReceiptSignature(ownedProductVo.getPurchaseId());
                    return purchaseInfo;
                }
            }
            return null;
        }
    }

    /**
     * Sends the receipt to the server through UserApi; on success it goes on to consumption, on
     * error it ends the flow with the server's code. isFromUserPay picks which callback set hears
     * the result.
     */
    private void verifyOrder(final Activity activity, final String orderId, final PurchaseInfo purchaseInfo, final boolean isFromUserPay) {
        Logger2.log(logTag + "verifyOrder:orderId:" + orderId + "purchaseInfo:" + purchaseInfo.toString());
        UserApi.verifyIapPurchase(activity, orderId, purchaseInfo.getReceipt(), purchaseInfo.getReceiptSignature(), isFromUserPay, new BaseObserver<Object>(activity) {
            @Override
            protected String setTag() {
                // The activity's string form is used as the request tag, tying the observer to
                // that activity instance.
                return activity.toString();
            }

            @Override
            protected void onError(int errCode, String msg) {
                // The error message from the server goes into the confirm record; the numeric code
                // goes to the callback.
                RecordProvider.getSdkRecordWriter().recordConfirmOrder("samsung", productId, userId, "failed", msg);
                if (isFromUserPay) {
                    notifyPayFailure(activity, errCode);
                } else {
                    notifyConsumeFailure(activity, errCode);
                }
            }

            @Override
            protected void onSuccess(Object o) {
                RecordProvider.getSdkRecordWriter().recordConfirmOrder("samsung", productId, userId, "success", "");
                // Consumption runs only after the server accepts the purchase, so a rejected
                // receipt leaves the item owned in the store.
                consumeOwnedPurchase(activity, purchaseInfo, isFromUserPay, orderId);
            }
        });
    }

    /**
     * Asks the store to consume the purchase id stored as the receipt, then records the result and
     * reports success or failure through the flow chosen by isFromUserPay.
     */
    private void consumeOwnedPurchase(final Activity activity, final PurchaseInfo purchaseInfo, final boolean isFromUserPay, final String orderId) {
        Logger2.log(logTag + "consumeOwnedPurchase start isFromUserPay=" + isFromUserPay);
        iapHelper.consumePurchasedItems(purchaseInfo.getReceipt(), new OnConsumePurchasedItemsListener() {
            @Override
            public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> arrayList) {
                int errCode = 209;
                if (null == errorVo) {
                    Logger2.log(logTag + "consumeOwnedPurchase should not happen : errorVo is null");
                } else {
                    errCode = errorVo.getErrorCode();
                    if (errorVo.getErrorCode() == 0) {
                        // The record uses the orderId field set by startPay, while the parameter
                        // is what the pay callback receives; on the consume path the parameter is
                        // empty.
                        RecordProvider.getSdkRecordWriter().recordDeleteOrder("samsung", productId, userId, SamsungPayImpl.this.orderId, "success", "");
                        if (isFromUserPay) {
                            notifyPaySuccess(activity, orderId, purchaseInfo);
                        } else {
                            notifyConsumeSuccess(activity);
                        }
                        return;
                    }
                }

                RecordProvider.getSdkRecordWriter().recordDeleteOrder("samsung", productId, userId, SamsungPayImpl.this.orderId, "failed", Integer.toString(errCode));
                if (isFromUserPay) {
                    notifyPayFailure(activity, errCode);
                } else {
                    notifyConsumeFailure(activity, errCode);
                }
            }
        });
    }

    /**
     * On the pay path the parameter and the field hold the same order id, because startPay's
     * listener passes the field to verifyOrder.
     */
    private void notifyPaySuccess(Activity activity, final String orderId, final PurchaseInfo purchaseInfo) {
        activity.runOnUiThread((Runnable) () -> {
            RecordProvider.getSdkRecordWriter().recordPayResult("samsung", productId, userId, SamsungPayImpl.this.orderId, "success", "");
            if (null != payCallback) {
                payCallback.onPaySuccess(orderId, purchaseInfo);
            }
        });
    }

    /**
     * Logs the calling thread before posting, which shows where the failure was reported from.
     */
    private void notifyConsumeFailure(Activity activity, int errCode) {
        Logger2.log(logTag + "consumeFinish:" + errCode);
        Logger2.log(logTag + "Thread: " + Thread.currentThread().getName());
        activity.runOnUiThread(() -> {
            if (null != consumeCallback) {
                consumeCallback.onConsumeFailure(errCode);
            }
        });
    }

    private void notifyConsumeSuccess(Activity activity) {
        activity.runOnUiThread(() -> {
            if (null != consumeCallback) {
                consumeCallback.onConsumeSuccess();
            }
        });
    }

    /**
     * Appends each token followed by the delimiter and then removes the final character; for
     * ["a","b"] with "," this builds "a,b," and returns "a,b". An empty list returns "" before the
     * trim, which keeps deleteCharAt from running on an empty builder.
     */
    private static String join(CharSequence delimiter, List<? extends CharSequence> tokens) {
        Objects.requireNonNull(delimiter);
        Objects.requireNonNull(tokens);
        if (tokens.isEmpty()) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        for (Iterator<? extends CharSequence> itr = tokens.iterator(); itr.hasNext(); ) {
            sb.append(itr.next());
            sb.append(delimiter);
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public void onUserInfo(Activity activity, String s) {
        // Do nothing
    }

    /**
     * Splits the requested ids into those the store returned and those it did not, and writes a
     * record for each group that is not empty.
     */
    private void recordProducts(List<String> productIdList, List<String> newProductIdList) {
        List<String> unknownProductIdList = new ArrayList<>();
        List<String> vaildProductIdList = new ArrayList<>();
        for (String productId : productIdList) {
            // contains is a linear search, so this loop costs requested count times returned
            // count, and a repeated request id appears once per occurrence.
            if (newProductIdList.contains(productId)) {
                vaildProductIdList.add(productId);
            } else {
                unknownProductIdList.add(productId);
            }
        }

        if (!vaildProductIdList.isEmpty()) {
            RecordProvider.getSdkRecordWriter().recordFinishGetProducts("samsung", vaildProductIdList.toString());
        }
        if (!unknownProductIdList.isEmpty()) {
            RecordProvider.getSdkRecordWriter().recordInvalidProductId("samsung", unknownProductIdList.toString());
        }
    }
}
