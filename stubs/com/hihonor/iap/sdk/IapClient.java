/*
 * Stand-in for Honor IAP's client (com.hihonor.iap.sdk): only the members the pay channel calls,
 * answered by StandInHonorStore. An order opens the store's pay screen, which answers cancelled
 * unless a test has approved the purchase.
 */
package com.hihonor.iap.sdk;

import android.content.Intent;

import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.IsEnvReadyResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfoReq;
import com.hihonor.iap.sdk.bean.ProductInfoResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.ProductOrderIntentResult;
import com.hihonor.iap.sdk.tasks.Task;

import java.util.Collections;

public class IapClient {
    private final String packageName;

    IapClient(String packageName) {
        this.packageName = packageName;
    }

    public Task<IsEnvReadyResult> checkEnvReady() {
        return Task.forResult(new IsEnvReadyResult());
    }

    public Task<ProductInfoResult> getProductInfo(ProductInfoReq req) {
        return Task.forResult(new ProductInfoResult(StandInHonorStore.LEDGER.products(req.getProductIds())));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.forResult(StandInHonorStore.owned());
    }

    /**
     * The product type is ignored and every owned purchase comes back, unlike Honor IAP, which
     * lists only purchases of the requested type.
     */
    public Task<ProductOrderIntentResult> createProductOrderIntent(ProductOrderIntentReq req) {
        if (StandInHonorStore.LEDGER.products(Collections.singletonList(req.getProductId())).isEmpty()) {
            return Task.forFailure(new ApiException(StandInHonorStore.PRODUCT_INVALID, "product not found"));
        }
        Intent screen = new Intent(StandInHonorStore.ACTION_PAY).setPackage(StandInHonorStore.STORE_PACKAGE)
                .putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload())
                .putExtra("packageName", packageName);
        return Task.forResult(new ProductOrderIntentResult(screen));
    }

    public Task<ConsumeResult> consumeProduct(ConsumeReq req) {
        if (!StandInHonorStore.LEDGER.consume(req.getPurchaseToken())) {
            return Task.forFailure(new ApiException(StandInHonorStore.PRODUCT_NOT_OWNED, "not owned"));
        }
        return Task.forResult(new ConsumeResult());
    }
}
