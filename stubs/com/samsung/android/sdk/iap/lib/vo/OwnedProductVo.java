/* Stand-in for Samsung IAP (com.samsung.android.sdk.iap.lib.vo): an owned, consumable item. */
package com.samsung.android.sdk.iap.lib.vo;

public class OwnedProductVo {
    private final String itemId;
    private final String purchaseId;

    public OwnedProductVo(String itemId, String purchaseId) {
        this.itemId = itemId;
        this.purchaseId = purchaseId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    /**
     * Always true here, whatever the item, unlike the library, which reports each item's own type.
     */
    public boolean getIsConsumable() {
        return true;
    }
}
