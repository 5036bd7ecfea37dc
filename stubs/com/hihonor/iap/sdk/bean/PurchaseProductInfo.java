/* Stand-in for Honor IAP (com.hihonor.iap.sdk.bean): a purchase, read from its JSON (by field name). */
package com.hihonor.iap.sdk.bean;

public class PurchaseProductInfo {
    private String productId;
    private String purchaseToken;
    private int purchaseState;

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
