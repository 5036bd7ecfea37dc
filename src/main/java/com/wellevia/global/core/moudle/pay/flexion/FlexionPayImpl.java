/*
 * Runs in-app payments and the consumption of owned purchases through a billing SDK. It reports
 * each step to the record writer and each outcome to the caller's callback on the UI thread. A
 * payment starts in startPay, which queries item details through PayQueryCallback and launches the
 * purchase through PurchaseCallback; a purchased item then re-enters queryPurchase with
 * isnewpurchase true, while consume enters it with the flag false. From there both paths verify
 * the receipt with the server and then consume the purchase token, and the flag decides whether
 * the pay or the consume callback hears the result. The shared instance keeps the latest order id,
 * product id, uid and callbacks in fields, so a new call overwrites what an unfinished one will
 * report later.
 */
package com.wellevia.global.core.moudle.pay.flexion;

import android.app.Activity;
import android.content.Intent;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.solsalor.sdk.billing.Purchase;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.EncodeUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.PayProcessor;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.BaseObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlexionPayImpl implements PayProcessor {

    private final String logTag = "---FlexionPayImpl---";
    /**
     * Set only by startPay from the gateway order id, and never reset by the consume path. The
     * record calls read it, and PurchaseCallback reads it as the order id to verify.
     */
    String orderId = "";
    /**
     * Both startPay and queryPurchase overwrite productId and uid; the anonymous callbacks read
     * them when they fire, not when the request was made.
     */
    String productId = "";

    String uid = "";

    /**
     * Holder idiom: the instance is built only when getInstance first touches this class.
     */
    static class SingletonHolder {

        private static FlexionPayImpl instance = new FlexionPayImpl();
    }

    public FlexionPayImpl() {

    }

    public static FlexionPayImpl getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Kept from the latest startPay; every pay notification goes to this field and is skipped
     * while it is null.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    /**
     * Kept from the latest consume call; the consume notifications read it later on the UI thread.
     */
    private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void init(Activity activity, InitParam initParams) {

    }

    @Override
    public void onUserInfo(Activity activity, String extra) {
    }

    @Override
    public void querySkuDetails(final Activity activity, final List<String> productIds, boolean isSubProduct, final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        RecordProvider.getSdkRecordWriter().recordBeginGetProducts("flexion", productIds.toString());
        FlexionBillingHelper.queryItemDetails(activity, productIds, new OnQueryItemDetailsFinishedCallback() {
            @Override
            public void onError(BillingError billingError) {
                // The SDK error is turned into this module's integer code by FlexionErrorMapper,
                // and the same code goes to the record and to the callback.
                RecordProvider.getSdkRecordWriter().recordQueryProductError("flexion", productIds.toString(), String.valueOf(FlexionErrorMapper.mapErrorCode(billingError)));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onQueryFailure(FlexionErrorMapper.mapErrorCode(billingError));
                    }
                });


            }

            @Override
            public void onSuccess(ItemType itemType, Map<String, Item> map) {
                // Only ids the SDK returned become products; requested ids it did not return are
                // left out here and recorded as invalid by reportProductQuery.
                List<Product> result = new ArrayList<>();
                for (Map.Entry<String, Item> entry : map.entrySet()) {
                    Product product = new Product();
                    product.setProductId(entry.getKey());
                    product.setDesc(entry.getValue().getDescription());
                    product.setCurrency(entry.getValue().getPriceCurrencyCode());
                    // Price holds the micro amount as text, so 4990000 stands for 4.99 in the
                    // item's currency; the formatted price goes to symbolPrice.
                    product.setPrice(Long.toString(entry.getValue().getPriceAmountMicros()));
                    product.setSymbolPrice(entry.getValue().getPrice());
                    product.setTitle(entry.getValue().getTitle());
                    result.add(product);
                }

                reportProductQuery(productIds, map);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onQuerySuccess(result);
                    }
                });

            }
        });
    }

    @Override
    public void consume(Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        // Enters the same verify-then-consume path as a new purchase, but without an order id or a
        // purchase object, so results go to consumeCallback.
        startConsume(activity, productId, uid, false, consumeCallback);
    }

    private void startConsume(Activity activity, String productId, String uid, boolean isCreationAPI, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        // The callback is stored before the query because every consume notification reads this
        // field rather than a parameter.
        this.consumeCallback = consumeCallback;
        queryPurchase(activity, uid, productId, "", null, false);
    }


    // isnewpurchase: true when called right after a purchase flow, false when consuming leftover purchases
    final void queryPurchase(final Activity activity, String uid, final String productId, final String orderId, Purchase purchase, final boolean isnewpurchase) {
        // These go into the shared fields so that the record calls in verifyReceipt and
        // consumeOwnedPurchase can read them.
        this.uid = uid;
        this.productId = productId;
        final List<String> productIds = new ArrayList<>();
        productIds.add(productId);
        // Only the single product id is queried, and the success branch looks up the purchase
        // under that same id.
        FlexionBillingHelper.queryPurchases(activity, productIds, new OnQueryGetPurchasesFinishedCallback() {
            @Override
            public void onError(BillingError billingError) {
                RecordProvider.getSdkRecordWriter().recordQueryNoConsumeError("flexion", productId, Integer.toString(FlexionErrorMapper.mapErrorCode(billingError)));
                // The flag routes the failure: to the pay callback after a purchase flow,
                // otherwise to the consume callback.
                if (isnewpurchase) {
                    notifyPayFailure(activity, FlexionErrorMapper.mapErrorCode(billingError));
                } else {
                    notifyConsumeFailure(activity, FlexionErrorMapper.mapErrorCode(billingError));
                }

            }

            @Override
            public void onSuccess(ItemType itemType, Map<String, Purchase> map) {
                Purchase googlePurchase;
                // An empty result ends a consume call with onNoConsume, while a new purchase falls
                // back to the Purchase object that PurchaseCallback received.
                if (map.isEmpty()) {
                    if (!isnewpurchase) {
                        notifyNoConsume(activity);
                        return;
                    }
                    googlePurchase = purchase;
                } else {
                    // If the map has no entry for the id, this is null and code 209 is reported
                    // below.
                    googlePurchase = map.get(productIds.get(0));
                }
                if (!isnewpurchase) {
                    // Without the new-purchase flag this is a leftover purchase, so it is recorded
                    // as a supplement order.
                    RecordProvider.getSdkRecordWriter().recordSupplementOrder("flexion", productId, FlexionPayImpl.this.uid);
                }

                PurchaseInfo purchaseInfo;
                if (googlePurchase != null) {
                    purchaseInfo = new PurchaseInfo();
                    // The receipt sent to the server is the purchase JSON plus its signature; the
                    // token is kept aside for the consume step.
                    purchaseInfo.setReceipt(googlePurchase.toJson());
                    purchaseInfo.setReceiptSignature(googlePurchase.getSignature());
                    // On the consume path orderId is the empty string passed in by startConsume.
                    verifyReceipt(activity, orderId, purchaseInfo, googlePurchase.getToken(), isnewpurchase);
                } else if (isnewpurchase) {
                    notifyPayFailure(activity, 209);
                } else {
                    notifyConsumeFailure(activity, 209);
                }

            }
        });
    }


    /**
     * Consumption is attempted only after the server accepts the receipt; on a server error the
     * result code is passed straight to the pay or consume callback.
     */
    private void verifyReceipt(final Activity activity, final String orderId, final PurchaseInfo purchaseInfo, final String token, final boolean isnewpurchase) {
        UserApi.verifyGooglePurchase(activity, orderId, purchaseInfo.getReceipt(), purchaseInfo.getReceiptSignature(), isnewpurchase, new BaseObserver<Object>(activity) {
            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onError(int resultCode, String msg) {
                RecordProvider.getSdkRecordWriter().recordConfirmOrder("flexion", productId, uid, "failed", msg);
                if (isnewpurchase) {
                    notifyPayFailure(activity, resultCode);
                } else {
                    notifyConsumeFailure(activity, resultCode);
                }


            }

            @Override
            protected void onSuccess(Object data) {
                RecordProvider.getSdkRecordWriter().recordConfirmOrder("flexion", productId, uid, "success", "");
                // The same purchaseInfo is passed on so that a new purchase can hand it to the pay
                // callback on success.
                consumeOwnedPurchase(activity, purchaseInfo, token, isnewpurchase, orderId);
            }
        });
    }

    /**
     * Consumes the token and reports the final outcome: a new purchase reaches onPaySuccess with
     * its order id and receipt, and a consume call reaches onConsumeSuccess.
     */
    private void consumeOwnedPurchase(final Activity activity, final PurchaseInfo purchaseInfo, String token, final boolean isnewpurchase, String orderId) {
        Logger2.debug(logTag + "consumeOwnedPurchase start");
        FlexionBillingHelper.consumePurchase(activity, token, new OnConsumeFinishedCallback() {
            @Override
            public void onError(BillingError billingError) {
                // This record uses the orderId field, not the parameter; on a consume call the
                // field holds whatever startPay last set.
                RecordProvider.getSdkRecordWriter().recordDeleteOrder("flexion", productId, uid, FlexionPayImpl.this.orderId, "failed", Integer.toString(FlexionErrorMapper.mapErrorCode(billingError)));
                if (isnewpurchase) {
                    notifyPayFailure(activity, FlexionErrorMapper.mapErrorCode(billingError));
                } else {
                    notifyConsumeFailure(activity, FlexionErrorMapper.mapErrorCode(billingError));
                }

            }

            @Override
            public void onSuccess() {
                RecordProvider.getSdkRecordWriter().recordDeleteOrder("flexion", productId, uid, FlexionPayImpl.this.orderId, "success", "");
                if (isnewpurchase) {
                    notifyPaySuccess(activity, orderId, purchaseInfo);
                } else {
                    notifyConsumeSuccess(activity);
                }

            }
        });

    }

    @Override
    public void startPay(final Activity activity, PayRequestBean reqBean, final IGWSdkAPICallback.ISdkPayCallback payCallback) {
        // Overwrites the shared order, product and uid fields for this payment; PurchaseCallback
        // reads them back from the instance to continue.
        this.payCallback = payCallback;
        orderId = reqBean.getGatewayOrderId();
        productId = reqBean.getProductId();
        uid = reqBean.getUid();

        final List<String> productIds = new ArrayList<>();
        productIds.add(reqBean.getProductId());

        // A purchase is launched only after the item query succeeds; PayQueryCallback carries the
        // request so it can build the order payload.
        FlexionBillingHelper.queryItemDetails(activity, productIds, new PayQueryCallback(this, productIds, activity, reqBean));
    }

    final void notifyPayCancel(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The record reads the fields when the runnable runs on the UI thread, so it
                // reflects the latest call.
                RecordProvider.getSdkRecordWriter().recordPayResult("flexion", productId, uid, orderId, "cancel", "");
                if (payCallback != null) {
                    payCallback.onPayCancel();
                }

            }
        });

    }

    final void notifyPayFailure(final Activity activity, final int errorCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordProvider.getSdkRecordWriter().recordPayResult("flexion", productId, uid, orderId, "failed", Integer.toString(errorCode));
                if (payCallback != null) {
                    payCallback.onPayFailure(errorCode);
                }

            }
        });

    }

    private void notifyPaySuccess(final Activity activity, final String orderId, final PurchaseInfo purchaseInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback receives the orderId passed down the chain, while the record uses
                // the field; they match unless another call changed the field in between.
                RecordProvider.getSdkRecordWriter().recordPayResult("flexion", productId, uid, FlexionPayImpl.this.orderId, "success", "");
                if (payCallback != null) {
                    payCallback.onPaySuccess(orderId, purchaseInfo);
                }

            }
        });

    }

    private void notifyConsumeFailure(final Activity activity, final int errorCode) {
        Logger2.debug(logTag + "consumeFinish:" + errorCode);
        Logger2.debug(logTag + "Thread: " + Thread.currentThread().getName());
        activity.runOnUiThread(() -> {
            // The callback is copied into a local before the null check, so the check and the call
            // see the same callback.
            IGWSdkAPICallback.ISdkConsumeCallback callback = consumeCallback;
            if (callback != null) {
                callback.onConsumeFailure(errorCode);
            }
        });
    }

    private void notifyConsumeSuccess(final Activity activity) {
        activity.runOnUiThread(() -> {
            IGWSdkAPICallback.ISdkConsumeCallback callback = consumeCallback;
            if (callback != null) {
                callback.onConsumeSuccess();
            }
        });
    }

    private void notifyNoConsume(final Activity activity) {
        activity.runOnUiThread(() -> {
            IGWSdkAPICallback.ISdkConsumeCallback callback = consumeCallback;
            if (callback != null) {
                callback.onNoConsume();
            }
        });
    }

    /**
     * Splits the requested ids by whether the SDK returned them: requesting [a, b] with only a
     * returned records [a] as fetched and [b] as invalid, and an empty side is not recorded.
     */
    void reportProductQuery(List<String> fetchProductIds, Map<String, Item> products) {
        List<String> successProducts = new ArrayList<>();
        List<String> failedProducts = new ArrayList<>();
        for (String productId : fetchProductIds) {
            if (products.containsKey(productId)) {
                successProducts.add(productId);
            } else {
                failedProducts.add(productId);
            }
        }
        if (!successProducts.isEmpty()) {
            RecordProvider.getSdkRecordWriter().recordFinishGetProducts("flexion", successProducts.toString());
        }
        if (!failedProducts.isEmpty()) {
            RecordProvider.getSdkRecordWriter().recordInvalidProductId("flexion", failedProducts.toString());
        }
    }


    // Builds the encoded order payload passed along with the purchase
    final String buildOrderExtra(String orderId, String uid, String roleId, String serverId) {
        // A failed put is only printed, so the payload still holds whatever keys were added before
        // it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("userId", uid);
            jsonObject.put("roleId", roleId);
            jsonObject.put("severId", serverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text goes through EncodeUtil.encode and is handed to launchPurchase as the
        // purchase extra.
        return EncodeUtil.encode(jsonObject.toString());
    }
}
