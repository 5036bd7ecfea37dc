/* Stand-in for Honor IAP (com.hihonor.iap.sdk.bean): the owned-purchases query. */
package com.hihonor.iap.sdk.bean;

public class OwnedPurchasesReq {
    private int productType;

    public void setProductType(int productType) {
        this.productType = productType;
    }
}
