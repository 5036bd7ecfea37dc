/*
 * Connects the SDK's PayProcessor calls to the Xsolla store, inventory and payments libraries
 * through one shared instance. init reads host, project id and redirect scheme. querySkuDetails
 * and consume first renew the access token when it is missing or over an hour old, and each
 * renewal re-initialises the store and inventory with it. A purchase runs startPay, then
 * PayProductCallback and CreateOrderCallbackImpl, then onActivityResult, which consumes the bought
 * item before reporting success. startPay keeps the order's ids and callback in instance fields
 * that later notifications read, so a second purchase started before the first finishes replaces
 * them.
 */
package com.wellevia.global.core.moudle.pay.xsolla;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.net.observer.DataObserver;
import com.wellevia.global.base.update.config.ConfigResolver;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.XAccessTokenBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.pay.PayProcessor;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.net.UserApi;
import com.wellevia.global.core.net.observer.base.BaseObserver;
import com.xsolla.android.inventory.XInventory;
import com.xsolla.android.inventory.callback.ConsumeItemCallback;
import com.xsolla.android.payments.XPayments;
import com.xsolla.android.store.XStore;
import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;

import java.util.ArrayList;
import java.util.List;

public class XsollaPayManager implements PayProcessor {
    private final String logTag = "---XsollaPayManager---";

    /**
     * Set by startPay and read by every pay and consume record call, including ones that run later
     * on the UI thread.
     */
    private String gatewayOrderId = "";
    private String productId = "";
    private String payExtra = "";
    private String uid = "";
    /**
     * Callback of the latest startPay; each pay notification checks it for null when its runnable
     * runs.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    /**
     * Set only by notifyConsumeCallback and read by the consume notifications.
     */
    private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;


    /**
     * Keeps its default "app" whenever the try block in init leaves by NotFoundException, since
     * the xs_scheme read is its last step.
     */
    String scheme = "app";
    /**
     * Read from config in init outside the try, and passed with scheme as the payment screen's
     * redirect target.
     */
    String host;
    /**
     * Zero until init parses it; applyAccessToken initialises store and inventory with it, so init
     * must run before any token is applied.
     */
    int projectId;

    /**
     * Latest token from applyAccessToken; also sent as the receipt signature of a completed
     * payment.
     */
    String accessToken;
    /**
     * System.nanoTime value at the last token apply, meaningful only as a difference from another
     * nanoTime reading.
     */
    public long tokenTimestamp;

    /**
     * Holder class loaded on the first getInstance call, so the shared instance is created lazily
     * and once, as class initialisation guarantees.
     */
    static class SingletonHolder {
        private static XsollaPayManager instance = new XsollaPayManager();
    }

    public static XsollaPayManager getInstance() {
        return XsollaPayManager.SingletonHolder.instance;
    }

    public XsollaPayManager() {
    }


    @Override
    public void init(final Activity activity, InitParam initParam) {
        // The host is read before the try so it is set even when the later lookups throw.
        host = ConfigResolver.getConfigString(activity, "xs_host", false);
        try {
            projectId = Integer.parseInt(ConfigResolver.getConfigValue(activity, "xs_project_id"));
            scheme = ConfigResolver.getConfigString(activity, "xs_scheme", false);
        } catch (Resources.NotFoundException e) {
            Logger2.debug("xs_scheme not config, set default value: app");
        }
    }

    @Override
    public void onUserInfo(Activity activity, String openId) { }

    /**
     * With no logged-in user no token is requested and the observer's error path is called, so the
     * caller's callback receives a failure.
     */
    private void fetchAccessToken(final Activity activity, final DataObserver<XAccessTokenBean> observer) {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            Logger2.error(logTag + "xsolla getAccessToken userinfo token is empty, return");
            observer.onError(new Exception("userInfo is null"));
            return;
        }
        // The server exchanges the session user's uid and token for a store token delivered to the
        // observer.
        UserApi.getXAccessToken(activity, userInfo.getUid(), userInfo.getToken(), observer);
    }

    /**
     * Records the token with the current time, so isTokenExpired measures age from here, then
     * re-initialises both libraries with it.
     */
    private void applyAccessToken(XAccessTokenBean accessTokenBean) {
        accessToken = accessTokenBean.getAccessToken();
        tokenTimestamp = System.nanoTime();
        XStore.init(projectId, accessTokenBean.getAccessToken());
        XInventory.init(projectId, accessTokenBean.getAccessToken());
        Logger2.debug(logTag + "init accessToken");
    }

    // A token older than one hour is requested again
    private boolean isTokenExpired() {
        // Example: 3,600,500,000,000 ns elapsed gives 3,600,500 ms, over the 3,600,000 ms limit,
        // so a new token is needed.
        long nsPassed = System.nanoTime() - tokenTimestamp;
        long msPassed = nsPassed / 1_000_000;
        // The empty check comes first because tokenTimestamp starts at zero and nanoTime has no
        // fixed origin, so the computed age means nothing before a token exists.
        if (TextUtils.isEmpty(accessToken)) {
            Logger2.debug(logTag + "isNeedRequestToken is empty need to request token");
            return true;
        } else {
            if (msPassed > 3600000) {
                Logger2.debug(logTag + "accessToken is invalid,need to request token");
                return true;
            }
        }
        return false;
    }

    /**
     * Records the start of the query, renews the token if needed, then pages through the catalog;
     * a token failure passes the server's error code to onQueryFailure without querying.
     */
    @Override
    public void querySkuDetails(final Activity activity, final List<String> skuList, boolean isSubscription, final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        RecordProvider.getSdkRecordWriter().recordBeginGetProducts("Xsolla", skuList.toString());

        if (isTokenExpired()) {
            fetchAccessToken(activity, new BaseObserver<XAccessTokenBean>(activity) {
                @Override
                protected String setTag() {
                    return activity.toString();
                }

                @Override
                protected void onSuccess(XAccessTokenBean data) {
                    Logger2.debug("---GameObserver---x getPurchaseProducts request  AccessToken suc");
                    applyAccessToken(data);
                    queryProductList(activity, skuList, callback);
                }

                @Override
                protected void onError(int errorCode, String message) {
                    Logger2.error("---GameObserver---x getPurchaseProducts request AccessToken error code:" + errorCode + "  message:" + message);
                    callback.onQueryFailure(errorCode);
                }
            });
        } else {
            queryProductList(activity, skuList, callback);
        }
    }

    /**
     * Starts paging at offset 0 with an empty result list and a missing-sku list holding every
     * requested sku, both shared across all pages.
     */
    private void queryProductList(final Activity activity, final List<String> skuList, final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        queryVirtualCurrency(activity, skuList, new ArrayList<Product>(), new ArrayList<String>(skuList), callback, 0);
    }

    // Requests one page of 50 items starting at offset
    void queryVirtualCurrency(final Activity activity, final List<String> productIds, final List<Product> products, final List<String> unfoundSkus, final IGWSdkAPICallback.ISdkSkuDetailsCallback callback, final int offset) {
        XStore.getVirtualCurrency(new QueryProductsCallback(this, offset, productIds, products, unfoundSkus, activity, callback), 50, offset);
    }

    /**
     * Renews the token if needed and then reports onNoConsume; this path consumes no item, and a
     * token failure reports the server's error code.
     */
    @Override
    public void consume(final Activity activity, final String productId, final String purchaseData, final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        if (isTokenExpired()) {
            fetchAccessToken(activity, new BaseObserver<XAccessTokenBean>(activity) {
                @Override
                protected String setTag() {
                    return activity.toString();
                }

                @Override
                protected void onSuccess(XAccessTokenBean data) {
                    Logger2.debug("---GameObserver---x consumeBeforePay request  AccessToken suc");
                    applyAccessToken(data);
                    notifyConsumeCallback(activity, callback);
                }

                @Override
                protected void onError(int errorCode, String message) {
                    Logger2.error("---GameObserver---x consumeBeforePay request  AccessToken error code:" + errorCode + "  message:" + message);
                    callback.onConsumeFailure(errorCode);
                }
            });
        } else {
            notifyConsumeCallback(activity, callback);
        }
    }

    private void notifyConsumeCallback(Activity activity, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        consumeCallback = callback;
        // The callback is stored before the post, because the posted runnable reads the field
        // rather than a local.
        notifyNoConsume(activity);
    }

    private void notifyNoConsume(Activity activity) {
        activity.runOnUiThread(() -> {
            if (null != consumeCallback) {
                consumeCallback.onNoConsume();
            }
        });
    }

    /**
     * Delegates to consumeItem; purchaseInstance is consumed as the inventory instance id, and
     * paymentId is the invoice id passed on to the success callback.
     */
    private void consumePurchase(final Activity activity, String purchaseInstance, String paymentId, long amount, PurchaseInfo purchaseInfo, boolean fromPay) {
        consumeItem(activity, purchaseInstance, paymentId, amount, purchaseInfo, fromPay);
    }

    private void consumeItem(final Activity activity, final String instanceId, final String paymentId, final long quantity,
                             final PurchaseInfo purchaseInfo, final boolean fromPay) {
        Logger2.debug("---XsollaPayManager---start consume:productID=" + instanceId + " quantity=" + quantity + " instanceId=" + paymentId);
        // The record calls below use the productId, uid and gatewayOrderId fields of the last
        // startPay, not the consumed instance id; fromPay picks whether the pay or consume
        // callbacks hear the outcome.
        XInventory.consumeItem(instanceId, quantity, null, new ConsumeItemCallback() {
            @Override
            public void onError(Throwable throwable, String errorMessage) {
                Logger2.error(logTag + "consumeOwnedPurchase 消耗失败" + errorMessage);
                RecordProvider.getSdkRecordWriter().recordDeleteOrder("Xsolla", productId, uid, gatewayOrderId,
                        "failed", "");
                if (fromPay) {
                    notifyPayFailure(activity, 103);
                } else {
                    notifyConsumeFailure(activity, 103);
                }
            }

            @Override
            public void onSuccess() {
                Logger2.debug(logTag + "consumeOwnedPurchase 消耗成功");
                RecordProvider.getSdkRecordWriter().recordDeleteOrder("Xsolla", productId, uid, gatewayOrderId,
                        "success", "");
                if (fromPay) {
                    notifyPaySuccess(activity, paymentId, purchaseInfo);
                } else {
                    notifyConsumeSuccess(activity);
                }
            }
        });
    }

    /**
     * Stores the order's ids and callback for the later record and notify calls, then fetches the
     * catalog; unlike querySkuDetails and consume, it does not check the token age first.
     */
    @Override
    public void startPay(final Activity activity, final PayRequestBean payRequest, final IGWSdkAPICallback.ISdkPayCallback callback) {
        this.payCallback = callback;

        this.gatewayOrderId = payRequest.getGatewayOrderId();
        this.productId = payRequest.getProductId();
        this.uid = payRequest.getUid();

        // This local shadows the productId field but holds the same value.
        String productId = payRequest.getProductId();
        List<String> productIds = new ArrayList<>();
        productIds.add(productId);

        Logger2.debug("---XsollaPayManager---x startPay gatewayOrderId=" + payRequest.getGatewayOrderId() +
                " isSandBox=" + payRequest.isSandBox());

        // Uses the getVirtualCurrency overload without page size or offset; PayProductCallback
        // carries the request on to order creation.
        XStore.getVirtualCurrency(new PayProductCallback(this, activity, payRequest, productIds, callback));
    }

    /**
     * Only request code 1003, set by CreateOrderCallbackImpl, is handled. A non-OK result or a
     * missing result counts as a cancel, CANCELLED cancels, COMPLETED consumes the item, and any
     * other status fails with 103.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger2.debug(requestCode + "  " + resultCode);
        // Request code used when the Xsolla payment screen is started
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                Intent currentIntent = data;
                XPayments.Result result = XPayments.Result.fromResultIntent(currentIntent);
                if (result == null) {
                    Logger2.debug(logTag + "onActivityResult:x pay result is empty");
                    notifyCancel(activity);
                } else {
                    Logger2.debug(logTag + "onActivityResult: result=" + result.toString());

                    switch (result.getStatus()) {
                        case CANCELLED:
                            notifyCancel(activity);
                            break;
                        case COMPLETED:
                            PurchaseInfo purchaseInfo = new PurchaseInfo();
                            // The invoice id becomes the receipt and the current access token its
                            // signature.
                            purchaseInfo.setReceipt(result.getInvoiceId());
                            purchaseInfo.setReceiptSignature(accessToken);

                            // Pay success is reported only after one unit of the item is consumed;
                            // if consuming fails, the caller gets pay failure 103 even though
                            // payment completed.
                            consumePurchase(activity, productId, result.getInvoiceId(), 1, purchaseInfo, true);
                            break;
                        default:
                            notifyPayFailure(activity, 103);
                            break;
                    }
                }
            } else {
                notifyCancel(activity);
            }
        }
    }

    /**
     * Each pay notification posts to the UI thread, records the result with the stored order
     * fields, then calls payCallback if one is set.
     */
    private void notifyCancel(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordProvider.getSdkRecordWriter().recordPayResult("Xsolla", productId, uid, gatewayOrderId,
                        "cancel", "");
                if (null != payCallback) {
                    payCallback.onPayCancel();
                }
            }
        });
    }

    private void notifyPaySuccess(final Activity activity, final String paymentId, final PurchaseInfo purchaseInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordProvider.getSdkRecordWriter().recordPayResult("Xsolla", productId, uid, gatewayOrderId,
                        "success", "");
                if (null != payCallback) {
                    payCallback.onPaySuccess(paymentId, purchaseInfo);
                }
            }
        });
    }

    /**
     * Package-private so the helper callbacks in this package can report failures; the error code
     * is also written to the record as a string.
     */
    final void notifyPayFailure(final Activity activity, final int errorCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordProvider.getSdkRecordWriter().recordPayResult("Xsolla", productId, uid, gatewayOrderId,
                        "failed", Integer.toString(errorCode));
                if (null != payCallback) {
                    payCallback.onPayFailure(errorCode);
                }
            }
        });
    }

    private void notifyConsumeFailure(Activity activity, int code) {
        Logger2.debug(logTag + "consumeFinish:" + code);
        Logger2.debug(logTag + "Thread: " + Thread.currentThread().getName());
        activity.runOnUiThread(() -> {
            if (null != consumeCallback) {
                consumeCallback.onConsumeFailure(code);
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
     * Removes skus found on this page from unfoundSkus, so a sku found on any page is no longer
     * reported as missing.
     */
    void filterUnfoundSkus(List<String> skuList, List<VirtualCurrencyResponse.Item> items, List<String> unfoundSkus) {
        List<String> receivedProductIds = new ArrayList<>();
        for (VirtualCurrencyResponse.Item item: items) {
            receivedProductIds.add(item.getSku());
        }
        // Finish is recorded only for pages that returned at least one item.
        if (! receivedProductIds.isEmpty()) {
            RecordProvider.getSdkRecordWriter().recordFinishGetProducts("Xsolla", receivedProductIds.toString());
        }
        // Example: requested [a, b, c] with a page of [b, x] leaves unfoundSkus [a, c]; each
        // duplicate in skuList removes one matching entry.
        for(String sku : skuList) {
            if (receivedProductIds.contains(sku)) {
                unfoundSkus.remove(sku);
            }
        }
    }
}
