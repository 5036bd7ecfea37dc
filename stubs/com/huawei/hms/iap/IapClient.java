/*
 * Stand-in for Huawei IAP's client (com.huawei.hms.iap): only the members the pay channel calls,
 * answered by StandInHuaweiStore. A purchase opens the store screen; what it answers is cancelled
 * unless a test has approved the purchase.
 */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

public class IapClient {
    private final String packageName;

    IapClient(String packageName) {
        this.packageName = packageName;
    }

    /**
     * This stub always reports the store ready, whereas HMS IAP fails this call with an
     * IapApiException when, for example, no Huawei ID is signed in or the account's region has no
     * IAP service.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.done(new IsEnvReadyResult());
    }

    /**
     * This stub always answers that neither the user nor the app is in the sandbox, whereas HMS
     * reports the signed-in account's and the installed app's actual sandbox status.
     */
    public Task<IsSandboxActivatedResult> isSandboxActivated(IsSandboxActivatedReq req) {
        return Task.done(new IsSandboxActivatedResult());
    }

    /**
     * The request's price type is ignored here, so every offered product with a matching id comes
     * back, whereas HMS returns only products of the requested price type.
     */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        return Task.done(new ProductInfoResult(StandInHuaweiStore.LEDGER.products(req.getProductIds())));
    }

    /**
     * The request is ignored in this stub, whereas HMS answers only the purchases of the requested
     * price type.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.done(StandInHuaweiStore.owned());
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (StandInHuaweiStore.LEDGER.products(java.util.Collections.singletonList(req.getProductId())).isEmpty()) {
            return Task.failed(new IapApiException(new Status(StandInHuaweiStore.PRODUCT_INVALID, null)));
        }
        Intent screen = new Intent(StandInHuaweiStore.ACTION_PURCHASE).setPackage(StandInHuaweiStore.STORE_PACKAGE)
                .putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload())
                .putExtra("packageName", packageName);
        return Task.done(new PurchaseIntentResult(new Status(0, screen)));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (!StandInHuaweiStore.LEDGER.consume(req.getPurchaseToken())) {
            return Task.failed(new IapApiException(new Status(StandInHuaweiStore.PRODUCT_NOT_OWNED, null)));
        }
        return Task.done(new ConsumeOwnedPurchaseResult());
    }

    /** Reads what the store screen answered; a screen that gave no data failed (-1). */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null) {
            return new PurchaseResultInfo(-1, null, null);
        }
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }
}
