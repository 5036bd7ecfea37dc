/* Stand-in for Honor IAP (com.hihonor.iap.sdk.bean): the consume request. */
package com.hihonor.iap.sdk.bean;

public class ConsumeReq {
    private String purchaseToken;

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
