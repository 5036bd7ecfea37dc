/*
 * Wraps one shared BillingClient so callers can connect, query in-app products and purchases,
 * launch a purchase and consume it, and every result the library reports through a listener is
 * handed back on the main thread. init must run first: it builds the client with this object as
 * its purchase listener and starts a connection. Each query, purchase and consume operation packs
 * its work into a Runnable for runWhenReady, which runs it at once when the client is ready or
 * otherwise starts a connection through a BillingConnectionListener that runs the work on success
 * or reports failure to that operation's callback. purchaseListener is shared state: init sets it,
 * launchBillingFlow may replace it, destroy clears it, and onPurchasesUpdated forwards purchase
 * results to whichever listener is current.
 */
package com.wellevia.gateway.core.googlepay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.wellevia.gateway.core.SdkConfig;
import com.wellevia.gateway.core.util.CryptoUtil;
import com.wellevia.gateway.core.util.LogUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleBillingManager implements PurchasesUpdatedListener {

    /**
     * Static and shared with the listener classes; every library callback is posted here, so
     * callers receive results on the main thread whatever thread the billing library used.
     */
    final static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until init builds it, and again after destroy ends a ready connection; connect calls
     * startConnection on it directly, so init must come first.
     */
    private BillingClient billingClient;

    /**
     * Receives purchase results from onPurchasesUpdated, and also serves as the failure callback
     * when launchBillingFlow has to connect first.
     */
    private PurchasesUpdatedCallback purchaseListener;

    /**
     * Base of every callback below, so any operation's callback can receive a failed connection
     * result through onFailure instead of its success method.
     */
    public interface FailureCallback {
        void onFailure(BillingResult billingResult);
    }

    public interface PurchasesUpdatedCallback extends FailureCallback {
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface ConsumeCallback extends FailureCallback {
        void onConsumeResponse(BillingResult billingResult, String outToken);
    }

    public interface PurchasesCallback extends FailureCallback {
        void onPurchasesQueried(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface ProductDetailsCallback extends FailureCallback {
        void onProductDetails(BillingResult billingResult, List<ProductDetails> productDetailsList);
    }

    private GoogleBillingManager() {

    }

    /**
     * Holder idiom: INSTANCE is created when the JVM first initializes this class on the first
     * getInstance call, which class loading does once and thread-safely.
     */
    private static class SingletonHolder {
        private static final GoogleBillingManager INSTANCE = new GoogleBillingManager();
    }

    public static GoogleBillingManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 不检查连接状态，总是重新发起连接
    private void runWhenReady(Runnable runnable) {
        connect(runnable, null);
    }

    /**
     * With a ready client the work runs synchronously on the calling thread; otherwise it runs
     * later on the main thread after setup succeeds. A null failureCallback means a setup failure
     * only produces a log line.
     */
    private void runWhenReady(Runnable runnable, FailureCallback failureCallback) {
        if ((billingClient != null) && billingClient.isReady()) {
            runnable.run();
            return;
        }

        connect(runnable, failureCallback);
    }

    /**
     * Each call creates a fresh listener carrying its own work and failure callback, so several
     * requests that find the client not ready each start their own connection attempt and each
     * react to their own setup result.
     */
    private void connect(Runnable runnable, FailureCallback failureCallback) {
        GoogleBillingManager.BillingConnectionListener listener =
                new GoogleBillingManager.BillingConnectionListener(this, runnable, failureCallback);
        billingClient.startConnection(listener);
    }

    public void launchBillingFlow(final Activity activity, final String appUserId, final ProductDetails productDetails) {
        launchBillingFlow(activity, appUserId, productDetails, null);
    }

    /**
     * A non-null callback replaces the shared purchaseListener, so it also receives later purchase
     * events, not only this purchase's result; a null argument keeps the current listener.
     */
    public void launchBillingFlow(final Activity activity, final String appUserId, final ProductDetails productDetails, PurchasesUpdatedCallback purchasesUpdatedCallback) {
        if (null != purchasesUpdatedCallback) {
            purchaseListener = purchasesUpdatedCallback;
        }

        // Built before connecting so the Runnable captures a finished ProductDetailsParams; each
        // purchase covers exactly this one product.
        final BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build();

        runWhenReady(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                        .setObfuscatedAccountId(CryptoUtil.aesEncrypt(appUserId, CryptoUtil.md5(String.valueOf(SdkConfig.getInstance().getPayType()))))
                        .setObfuscatedProfileId(CryptoUtil.aesEncrypt(appUserId, CryptoUtil.md5(String.valueOf(SdkConfig.getInstance().getPayType()))))
                        .build();
                // The purchase outcome arrives later through onPurchasesUpdated, not from this
                // call.
                billingClient.launchBillingFlow(activity, billingFlowParams);
            }
        }, purchaseListener);
    }

    /**
     * Returns at once if a ready client exists, so a repeat call neither rebuilds the client nor
     * replaces purchaseListener; a client that exists but is not ready is replaced. The new client
     * allows pending purchases and reports purchases to this object, and the connection it starts
     * has success only logged and no failure callback.
     */
    public void init(Context context, PurchasesUpdatedCallback purchasesUpdatedCallback) {
        if ((billingClient != null) && billingClient.isReady()) {
            return;
        }

        purchaseListener = purchasesUpdatedCallback;

        billingClient = BillingClient.newBuilder(context).enablePendingPurchases()
                .setListener(this).build();

        runWhenReady(new Runnable() {
            @Override
            public void run() {
                LogUtil2.debug("--GoogleBillingManager--init: connect google play success...");
            }
        });
    }

    /**
     * Consumes by purchase token; the result and the token the library reports back are posted to
     * the main thread, and a failed connection goes to callback.onFailure instead.
     */
    public void consumePurchase(final Purchase purchase, final ConsumeCallback callback) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onConsumeResponse(billingResult, s);
                            }
                        });
                    }
                };

                billingClient.consumeAsync(consumeParams, listener);
            }
        }, callback);
    }

    /**
     * Lists purchases of in-app type only; the result and list are posted to the main thread
     * before reaching the callback, and a failed connection goes to callback.onFailure.
     */
    public void queryPurchases(final PurchasesCallback callback) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP).build();

                billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPurchasesQueried(billingResult, list);
                            }
                        });
                    }
                });
            }
        }, callback);
    }

    /**
     * Convenience form: a single id such as "a" becomes the one-element list ["a"] and follows the
     * list path.
     */
    public void queryProductDetails(String productIds, final ProductDetailsCallback callback) {
        List<String> tmpIds = new ArrayList<>();
        tmpIds.add(productIds);
        queryProductDetails(tmpIds, callback);
    }

    /**
     * Every id is queried as an in-app product, and the library's result and details list are
     * handed unchanged to the callback on the main thread.
     */
    public void queryProductDetails(final List<String> productIds, final ProductDetailsCallback callback) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> queryProducts = new ArrayList<>();
                for (String productId : productIds) {
                    queryProducts.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(productId)
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build());
                }

                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(queryProducts)
                                .build();

                ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProductDetails(billingResult, list);
                            }
                        });
                    }
                };

                billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
            }
        }, callback);

    }

    /**
     * Ends the connection and drops the client only when the client is ready, but clears
     * purchaseListener in every case, so purchase events posted afterwards reach no one.
     */
    public void destroy() {
        LogUtil2.debug("--GoogleBillingManager--Destroying the GoogleBillingManager.");

        if (null != billingClient && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }

        purchaseListener = null;
    }

    /**
     * Called by the billing library for purchase changes on this client. The listener is read when
     * the posted task runs on the main thread, not when the event arrives, so a listener set or
     * cleared in between decides who receives it.
     */
    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != purchaseListener) {
                    purchaseListener.onPurchasesUpdated(billingResult, purchases);
                }
            }
        });
    }

    /**
     * Carries one request's work and failure callback for a single startConnection call; setup
     * results are moved to the main thread before either is used.
     */
    static class BillingConnectionListener implements BillingClientStateListener {


        final Runnable runnable;
        final FailureCallback failureCallback;

        BillingConnectionListener(GoogleBillingManager manager, Runnable service, FailureCallback failureCallback) {
            this.runnable = service;
            this.failureCallback = failureCallback;
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            mainHandler.post(new GoogleBillingManager.BillingConnectionListener.SetupFinishedTask(this, billingResult));
        }

        /**
         * Nothing happens on disconnect; the next operation that goes through runWhenReady finds
         * the client not ready and reconnects then.
         */
        @Override
        public void onBillingServiceDisconnected() {
        }

        class SetupFinishedTask implements Runnable {
            final GoogleBillingManager.BillingConnectionListener listener;

            final BillingResult result;

            SetupFinishedTask(GoogleBillingManager.BillingConnectionListener listener, BillingResult result) {
                this.listener = listener;
                this.result = result;
            }

            /**
             * Runs on the main thread. Only response code OK runs the queued work; any other code
             * goes to the failure callback if one was given, otherwise the work is dropped after
             * the log line.
             */
            public void run() {
                int responseCode = result.getResponseCode();
                LogUtil2.error("--GoogleBillingManager--startServiceConnection. Response code: " + responseCode);

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if (null != listener.runnable) {
                        listener.runnable.run();
                    }
                } else {
                    if (null != listener.failureCallback) {
                        listener.failureCallback.onFailure(result);
                    }
                }
            }
        }
    }

}
