/* Stand-in for Samsung IAP (com.samsung.android.sdk.iap.lib.vo): a payment that went through. */
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo {
    private final String itemId;
    private final String purchaseId;
    private final String passThroughParam;
    private final String udpSignature;

    public PurchaseVo(String itemId, String purchaseId, String passThroughParam, String udpSignature) {
        this.itemId = itemId;
        this.purchaseId = purchaseId;
        this.passThroughParam = passThroughParam;
        this.udpSignature = udpSignature;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }

    public String getUdpSignature() {
        return udpSignature;
    }

    /**
     * Always true here, whatever the item, unlike the library, which reports the item's own type.
     */
    public boolean getIsConsumable() {
        return true;
    }

    public String dump() {
        return "itemId=" + itemId + " purchaseId=" + purchaseId + " passThroughParam=" + passThroughParam;
    }
}
