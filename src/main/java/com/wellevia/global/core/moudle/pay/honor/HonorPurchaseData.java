/*
 * Adds the purchase token to the gateway PurchaseInfo, so the purchase can be consumed after its
 * receipt is verified.
 */
package com.wellevia.global.core.moudle.pay.honor;

import com.wellevia.gateway.core.bean.PurchaseInfo;

class HonorPurchaseData extends PurchaseInfo {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
