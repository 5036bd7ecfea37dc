/* Stand-in for Samsung IAP (com.samsung.android.sdk.iap.lib.vo): a product of the catalogue. */
package com.samsung.android.sdk.iap.lib.vo;

public class ProductVo {
    private final String itemId;
    private final String name;
    private final Double price;
    private final String currencyCode;
    private final String currencyUnit;

    public ProductVo(String itemId, String name, double price, String currencyCode, String currencyUnit) {
        this.itemId = itemId;
        this.name = name;
        this.price = price;
        this.currencyCode = currencyCode;
        this.currencyUnit = currencyUnit;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return name;
    }

    /**
     * Returns the name again, not a separate description as the library does.
     */
    public String getItemDesc() {
        return name;
    }

    public Double getItemPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyUnit() {
        return currencyUnit;
    }
}
