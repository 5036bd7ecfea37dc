/* Stand-in for Honor IAP (com.hihonor.iap.sdk.bean): owned purchases, data and signature by the same index. */
package com.hihonor.iap.sdk.bean;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> purchases;
    private final List<String> signatures;

    public OwnedPurchasesResult(List<String> purchases, List<String> signatures) {
        this.purchases = purchases;
        this.signatures = signatures;
    }

    public List<String> getPurchaseList() {
        return purchases;
    }

    public List<String> getSigList() {
        return signatures;
    }
}
