/*
 * Thin static wrappers that each build one HMS IAP request, get an IAP client from the activity,
 * and attach the caller's success and failure listeners, so results arrive asynchronously in those
 * listeners. Each of the three requests that take a price type sets it to 0.
 */
package com.wellevia.global.core.moudle.pay.hw;

import android.app.Activity;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;

import java.util.List;

import org.json.JSONException;

public class IapRequests {

    public static void isEnvReady2(Activity activity, OnSuccessListener<IsEnvReadyResult> onSuccessListener, OnFailureListener onFailureListener) {
        Iap.getIapClient(activity).isEnvReady().addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
    }

    static void obtainOwnedPurchases2(Activity activity, OnSuccessListener<OwnedPurchasesResult> onSuccessListener, OnFailureListener onFailureListener) {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(0);
        Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq).addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
    }

    static void obtainProductInfo2(Activity activity, List<String> list, OnSuccessListener<ProductInfoResult> onSuccessListener, OnFailureListener onFailureListener) {
        ProductInfoReq productInfoReq = new ProductInfoReq();
        productInfoReq.setPriceType(0);
        // The id list goes into the request as given. An empty result list is left for the
        // listener to handle.
        productInfoReq.setProductIds(list);
        Iap.getIapClient(activity).obtainProductInfo(productInfoReq).addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
    }

    static void createPurchaseIntent2(Activity activity, String str, String str2, OnSuccessListener<PurchaseIntentResult> onSuccessListener, OnFailureListener onFailureListener) {
        PurchaseIntentReq purchaseIntentReq = new PurchaseIntentReq();
        purchaseIntentReq.setProductId(str);
        purchaseIntentReq.setPriceType(0);
        // The payload string is passed through unchanged with the purchase request, tying the
        // store purchase to the caller's order data.
        purchaseIntentReq.setDeveloperPayload(str2);
        Iap.getIapClient(activity).createPurchaseIntent(purchaseIntentReq).addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
    }

    /**
     * The receipt is purchase data JSON, and its purchase token is what the consume call needs. A
     * parse failure is passed straight to the failure listener, and the consume request is still
     * sent afterwards.
     */
    static void consumeOwnedPurchase2(Activity activity, String str, OnSuccessListener<ConsumeOwnedPurchaseResult> onSuccessListener, OnFailureListener onFailureListener) {
        String str2;
        try {
            str2 = new InAppPurchaseData(str).getPurchaseToken();
        } catch (JSONException e) {
            onFailureListener.onFailure(e);
            str2 = "";
        }
        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
        consumeOwnedPurchaseReq.setPurchaseToken(str2);
        Iap.getIapClient(activity).consumeOwnedPurchase(consumeOwnedPurchaseReq).addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
    }
}
