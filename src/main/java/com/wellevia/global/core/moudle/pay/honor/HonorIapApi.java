/*
 * Static helpers that each obtain an IapClient from the given activity, build one request, and
 * attach the caller's success and failure listeners to the returned Task. Results come back only
 * through those listeners; none of these methods return a value or keep state, because a fresh
 * client is taken on every call. Order is left to the caller. HonorPayImpl chains checkEnvReady2,
 * queryOwnedPurchases and consumeProduct to recover an owned purchase, and queryProductInfo then
 * createProductOrderIntent to start a new one.
 */
package com.wellevia.global.core.moudle.pay.honor;

import android.app.Activity;

import com.hihonor.iap.sdk.Iap;
import com.hihonor.iap.sdk.IapClient;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.IsEnvReadyResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfoReq;
import com.hihonor.iap.sdk.bean.ProductInfoResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.ProductOrderIntentResult;
import com.hihonor.iap.sdk.tasks.OnFailureListener;
import com.hihonor.iap.sdk.tasks.OnSuccessListener;
import com.hihonor.iap.sdk.tasks.Task;

import java.util.List;

public class HonorIapApi {
    // 检查IAP环境是否可用
    public static void checkEnvReady2(Activity activity, OnSuccessListener<IsEnvReadyResult> onSuccess, OnFailureListener onFailure) {
        IapClient client = Iap.getIapClient(activity);
        Task<IsEnvReadyResult> task = client.checkEnvReady();
        task.addOnSuccessListener(onSuccess).addOnFailureListener(onFailure);
    }

    /**
     * 查询已购买的商品
     */
    static void queryOwnedPurchases(Activity activity, OnSuccessListener<OwnedPurchasesResult> onSuccess, OnFailureListener onFailure) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        IapClient mClient = Iap.getIapClient(activity);
        // Product type is fixed at 0 here, the same value the product query and order intent
        // requests use, so all three calls work on the same kind of product.
        req.setProductType(0);
        Task<OwnedPurchasesResult> task = mClient.obtainOwnedPurchases(req);
        task.addOnSuccessListener(onSuccess).addOnFailureListener(onFailure);
    }

    /**
     * 通过商品ID列表获取商品信息
     */
    public static void queryProductInfo(Activity activity, List<String> productIdList, OnSuccessListener<ProductInfoResult> onSuccess, OnFailureListener onFailure) {
        IapClient mClient = Iap.getIapClient(activity);
        ProductInfoReq req = new ProductInfoReq();

        // The id list is passed on as given; the success listener receives only the products the
        // store returns, which may be fewer than were asked for.
        req.setProductIds(productIdList);
        req.setProductType(0);

        Task<ProductInfoResult> task = mClient.getProductInfo(req);
        task.addOnSuccessListener(onSuccess).addOnFailureListener(onFailure);
    }

    /**
     * Builds an order request whose developer payload travels with the purchase. The success
     * result carries an Intent that the caller must launch itself to show the payment screen.
     */
    static void createProductOrderIntent(Activity activity,
                                         String productId,
                                         String developPayLoad,
                                         boolean isSandbox,
                                         OnSuccessListener<ProductOrderIntentResult> onSuccess,
                                         OnFailureListener onFailure) {
        IapClient mClient = Iap.getIapClient(activity);
        ProductOrderIntentReq mReq = new ProductOrderIntentReq();
        mReq.setProductId(productId);
        mReq.setDeveloperPayload(developPayLoad);
        mReq.setProductType(0);
        // 沙盒测试时设置 NeedSandboxTest = 1
        if(isSandbox){
            mReq.setNeedSandboxTest(1);
        }
        Task<ProductOrderIntentResult> task = mClient.createProductOrderIntent(mReq);
        task.addOnSuccessListener(onSuccess).addOnFailureListener(onFailure);
    }

    /**
     * Consumes by purchase token, which comes either from a parsed payment result or from an owned
     * purchase entry.
     */
    static void consumeProduct(Activity activity,String purchaseToken, OnSuccessListener<ConsumeResult> onSuccess, OnFailureListener onFailure) {
        IapClient mClient = Iap.getIapClient(activity);
        ConsumeReq req = new ConsumeReq();
        req.setPurchaseToken(purchaseToken);
        Task<ConsumeResult> task = mClient.consumeProduct(req);
        task.addOnSuccessListener(onSuccess).addOnFailureListener(onFailure);
    }

}
