/*
 * Wraps the OneStore PurchaseClient in a process-wide singleton that connects lazily. Each store
 * operation is packaged as a Runnable: it runs at once when the connection flag is set, or else
 * after connect() reports setup success, and a connection failure goes to that operation's own
 * callback. The client is built on the first connect with this object as its purchases-updated
 * listener, so purchase-flow results arrive in onPurchasesUpdated and go to the callback saved by
 * the latest launchPurchaseFlow. Receipt submission goes to the game server through OrderApi
 * rather than the store client.
 */
package com.wellevia.gateway.core.onestore;

import android.app.Activity;
import android.content.Context;

import com.gaa.sdk.iap.ConsumeListener;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.ProductDetailsListener;
import com.gaa.sdk.iap.ProductDetailsParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesListener;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.wellevia.gateway.core.SdkConfig;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.network.OrderApi;
import com.wellevia.gateway.core.network.ResultObserver;
import com.wellevia.gateway.core.pay.InitState;
import com.wellevia.gateway.core.pay.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class OneStoreBilling implements InitState, PurchasesUpdatedListener {
    /**
     * Built on the first connect() and kept for the life of the singleton; later connects only
     * call startConnection again.
     */
    private PurchaseClient purchaseClient;
    /**
     * Replaced on every connect() call with a listener bound to that call's callback.
     */
    private PurchaseClientStateListener stateListener;

    /**
     * launchPurchaseFlow sets this field and onPurchasesUpdated reads it. Only one flow's callback
     * is held at a time, and a later launch overwrites the earlier one.
     */
    private ResultCallback<List<PurchaseData>> purchasesCallback;

    private OneStoreBilling() {

    }

    public static OneStoreBilling getInstance() {
        return OneStoreBillingHolder.instance;
    }

    /**
     * Asks the store to consume the given purchase, connecting first if needed. On success the
     * store's returned PurchaseData goes to onSuccess; otherwise the store's response code goes to
     * onError.
     */
    public void consumePurchase(Context context, PurchaseData purchaseData, ResultCallback<PurchaseData> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseData(purchaseData).build();
                purchaseClient.consumeAsync(consumeParams, new ConsumeListener() {
                    @Override
                    public void onConsumeResponse(IapResult iapResult, PurchaseData purchaseData) {
                        if (iapResult.isSuccess()) {
                            callback.onSuccess(purchaseData);
                        } else {
                            callback.onError(iapResult.getResponseCode(), "OneStore queryPurchases error");
                        }
                    }
                });
            }
        };
        // When not connected, connect() runs first and the consume runs from its success callback.
        // A setup failure is reported through this method's callback with the setup response code.
        if (isConnected()) {
            runnable.run();
        } else {
            connect(context, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    runnable.run();
                }

                @Override
                public void onError(int code, String errorMessage) {
                    callback.onError(code, errorMessage);
                }
            });
        }
    }

    public void launchPurchaseFlow(Context context, Product product, String developerPayload, ResultCallback<List<PurchaseData>> callback) {
        // The callback is stored before any connect attempt, because the flow's outcome arrives
        // later through onPurchasesUpdated and not through the Runnable.
        purchasesCallback = callback;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PurchaseFlowParams purchaseFlowParams = PurchaseFlowParams.newBuilder()
                        .setProductId(product.getProductId())
                        .setProductType("inapp")
                        .setDeveloperPayload(developerPayload)
                        .build();
                // The cast requires the context to be an Activity.
                purchaseClient.launchPurchaseFlow((Activity) context, purchaseFlowParams);
            }
        };
        if (isConnected()) {
            runnable.run();
        } else {
            connect(context, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    runnable.run();
                }

                @Override
                public void onError(int code, String errorMessage) {
                    callback.onError(code, errorMessage);
                }
            });
        }
    }

    /**
     * Starts or restarts the store connection. The callback fires when setup finishes, and the
     * initialized flag from InitState records the outcome for isConnected.
     */
    public void connect(Context context, ResultCallback<Void> callback) {
        stateListener = new PurchaseClientStateListener() {

            @Override
            public void onServiceDisconnected() {
                // When the service drops, the flag is cleared so that the next operation
                // reconnects before it runs.
                initialized.set(false);
            }

            @Override
            public void onSetupFinished(final IapResult result) {
                // Response code 0 is the only success; any other code is forwarded to the callback
                // and leaves the flag false.
                if (result.getResponseCode() == 0) {
                    callback.onSuccess(null);
                    initialized.set(true);
                } else {
                    callback.onError(result.getResponseCode(), "OneStore connect fail:");
                    initialized.set(false);
                }
            }
        };
        // The public key from SdkConfig is applied only when the client is first built.
        if (purchaseClient == null) {
            purchaseClient = PurchaseClient.newBuilder(context)
                    .setListener(this)
                    .setBase64PublicKey(SdkConfig.getInstance().getOneStorePublicKey())
                    .build();

        }
        purchaseClient.startConnection(stateListener);
    }

    /**
     * Fetches in-app product details for the given ids and maps each one to the SDK's Product
     * bean, connecting first if needed.
     */
    public void queryProducts(Context context, List<String> productIds, ResultCallback<List<Product>> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ProductDetailsParams activeParams = ProductDetailsParams.newBuilder()
                        .setProductIdList(productIds)
                        .setProductType("inapp")
                        .build();

                purchaseClient.queryProductDetailsAsync(activeParams, new ProductDetailsListener() {
                    @Override
                    public void onProductDetailsResponse(final IapResult iapResult, final List<ProductDetail> products) {
                        if (iapResult.isSuccess()) {
                            List<Product> productList = new ArrayList<>();
                            // A successful response with no products gives the callback an empty
                            // list, not an error.
                            if (products == null || products.isEmpty()) {
                                callback.onSuccess(productList);
                                return;
                            }
                            for (ProductDetail productDetail : products) {
                                Product oneStoreProduct = new Product();
                                oneStoreProduct.setProductId(productDetail.getProductId());
                                oneStoreProduct.setPrice(productDetail.getPrice());
                                // The symbol price is the currency code followed directly by the
                                // price, so code KRW with price 1000 gives KRW1000.
                                oneStoreProduct.setSymbolPrice(productDetail.getPriceCurrencyCode() + productDetail.getPrice());
                                oneStoreProduct.setTitle(productDetail.getTitle());
                                oneStoreProduct.setDesc(productDetail.getTitle());
                                oneStoreProduct.setCurrency(productDetail.getPriceCurrencyCode());

                                productList.add(oneStoreProduct);
                            }
                            callback.onSuccess(productList);
                        } else {
                            callback.onError(iapResult.getResponseCode(), "OneStore queryProduct error");
                        }
                    }
                });
            }
        };
        if (isConnected()) {
            runnable.run();
        } else {
            connect(context, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    runnable.run();
                }

                @Override
                public void onError(int code, String errorMessage) {
                    callback.onError(code, errorMessage);
                }
            });
        }
    }

    /**
     * Sends the purchase to the game server through OrderApi, not the store. Every server failure
     * becomes code 40001 carrying the server's message, and success carries no data.
     */
    public void submitReceipt(Context context, PurchaseData purchaseData, ResultCallback<Void> callback) {
        OrderApi.submitOneStoreReceipt(context, purchaseData, false, new ResultObserver<Object>() {
            @Override
            public void onSuccess(Object response) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(String msg) {
                callback.onError(40001, msg);
            }
        });
    }

    /**
     * Lists the in-app purchases the store still holds and passes the list through unchanged,
     * connecting first if needed.
     */
    public void queryPurchases(Context context, ResultCallback<List<PurchaseData>> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                purchaseClient.queryPurchasesAsync("inapp", new PurchasesListener() {
                    @Override
                    public void onPurchasesResponse(final IapResult iapResult, final List<PurchaseData> purchases) {
                        if (iapResult.isSuccess()) {
                            callback.onSuccess(purchases);
                        } else {
                            callback.onError(iapResult.getResponseCode(), "OneStore queryPurchases error");
                        }
                    }
                });
            }
        };
        if (isConnected()) {
            runnable.run();
        } else {
            connect(context, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    runnable.run();
                }

                @Override
                public void onError(int code, String errorMessage) {
                    callback.onError(code, errorMessage);
                }
            });
        }
    }

    /**
     * Reflects only the last setup result or disconnect seen by the listener that connect()
     * installs.
     */
    public boolean isConnected() {
        return initialized.get();
    }

    @Override
    public void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchases) {
        if (iapResult.isSuccess()) {
            purchasesCallback.onSuccess(purchases);
        } else {
            purchasesCallback.onError(iapResult.getResponseCode(), "onPurchasesUpdated error");
        }
    }

    /**
     * The instance is created when getInstance first loads this holder class.
     */
    private static class OneStoreBillingHolder {
        // 静态初始化器，由JVM来保证线程安全
        private static final OneStoreBilling instance = new OneStoreBilling();
    }
}
