/* Stand-in for Honor IAP (com.hihonor.iap.sdk.bean): what the pay screen answered. */
package com.hihonor.iap.sdk.bean;

public class PurchaseResultInfo {
    private final String purchaseProductInfo;
    private final String signature;

    public PurchaseResultInfo(String purchaseProductInfo, String signature) {
        this.purchaseProductInfo = purchaseProductInfo;
        this.signature = signature;
    }

    public String getPurchaseProductInfo() {
        return purchaseProductInfo;
    }

    public String getPurchaseProductInfoSig() {
        return signature;
    }
}
