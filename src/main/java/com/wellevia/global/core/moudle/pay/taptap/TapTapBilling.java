/*
 * Static wrapper around a single TapTap IAP client. initSdk builds the client from the login
 * module's TapTap settings. The other methods turn plain arguments into TapTap parameter objects
 * and start the matching async call, whose result goes to the listener passed in. They all share
 * the static iapClient, so initSdk must have reached its last line before any query, purchase or
 * finish call.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import android.app.Activity;

import com.taptap.payment.iap.api.BillingFlowParams;
import com.taptap.payment.iap.api.FinishPurchaseParams;
import com.taptap.payment.iap.api.FinishPurchaseResponseListener;
import com.taptap.payment.iap.api.ProductDetailsResponseListener;
import com.taptap.payment.iap.api.PurchaseUpdatedListener;
import com.taptap.payment.iap.api.PurchasesResponseListener;
import com.taptap.payment.iap.api.QueryProductDetailsParams;
import com.taptap.payment.iap.api.TapTapIAP;
import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.utils.ConfigChecker;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdAccountConfig;

import java.util.ArrayList;
import java.util.List;

public class TapTapBilling {

    /**
     * Assigned only on the last line of initSdk; stays null if initSdk returns early.
     */
    private static TapTapIAP iapClient;

    static void initSdk(Activity activity) {
        ThirdAccountConfig thirdAccountConfig = LoginManager.getInstance().getThirdAccountConfig();
        // With no third-party account config, TapTap setup is skipped with no log or dialog.
        if (thirdAccountConfig == null) {
            return;
        }
        ThirdAccountConfig.TapTapConfig taptapConfig = thirdAccountConfig.getTaptapConfig();
        // In debug builds a missing TapTap section is also shown to the developer as a dialog;
        // release builds only log it in the next check.
        if (Logger2.isDebug() && taptapConfig == null) {
            Logger2.error("---TapTapIAP---TapTap is not configured");
            ConfigChecker.showDialog(activity, "dev\u540E\u53F0TapTap\u6CA1\u6709\u914D\u7F6E\uFF0C\u8054\u7CFB\u4EA7\u54C1");
            return;
        }
        if (taptapConfig == null) {
            Logger2.error("---TapTapIAP---TapTap is not configured");
            return;
        }
        // Client id and token pass through CryptoUtil.decryptWithGameKey before use, and the SDK's
        // debug flag follows Logger2.isDebug().
        TapTapSdkOptions options = new TapTapSdkOptions(CryptoUtil.decryptWithGameKey(taptapConfig.getClientId()),
                CryptoUtil.decryptWithGameKey(taptapConfig.getClientToken()), 1, "taptap", "", true, false, null, null, Logger2.isDebug());
        TapTapSdk.init(activity, options);
        // Created only after TapTapSdk.init has run with these options.
        iapClient = TapTapIAP.newBuilder().build();
    }

    //查询是否有未消费的商品，返回列表
    public static void queryUnfinishedPurchases(PurchasesResponseListener purchasesResponseListener) {
        // The result goes straight to the given listener; PurchaseQueryListener and the anonymous
        // listener in TapTapPay.onUserInfo are the callers.
        iapClient.queryUnfinishedPurchaseAsync(purchasesResponseListener);
    }

    static void queryProductDetails(List<String> products, ProductDetailsResponseListener productDetailsResponseListener) {
        List<QueryProductDetailsParams.Product> productsList = new ArrayList<>();
        // Each id becomes one entry of type inapp, so ids [a, b] give two entries; an empty list
        // gives an empty product list.
        for (int i = 0; i < products.size(); i++) {
            String productId = products.get(i);
            productsList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId).setProductType("inapp").build()
            );
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productsList)
                .build();
        iapClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }


    static void launchPurchaseFlow(Activity activity, ProductDetails productDetail, String devPayload, PurchaseUpdatedListener purchaseUpdatedListener) {
        BillingFlowParams.ProductDetailsParams productDetailsParams =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetail)
                        .build();
        // The developer payload is placed in the account-id field of the billing params, and
        // TapTapPay.onUserInfo later reads that field back from the Purchase when logging.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParams(productDetailsParams)
                .setObfuscatedAccountId(devPayload).build();
        iapClient.launchBillingFlow(activity, billingFlowParams, purchaseUpdatedListener);
    }


    static void finishPurchase(Purchase purchase, FinishPurchaseResponseListener finishPurchaseResponseListener) {
        // Finishing needs the order id, order token and purchase token, all taken from the
        // Purchase that TapTap returned earlier.
        FinishPurchaseParams finishPurchaseParams = FinishPurchaseParams.newBuilder()
                .setId(purchase.getOrderId())
                .setOrderToken(purchase.getOrderToken())
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        iapClient.finishPurchaseAsync(finishPurchaseParams, finishPurchaseResponseListener);
    }

}
