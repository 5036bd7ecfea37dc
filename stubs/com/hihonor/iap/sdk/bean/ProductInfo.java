/* Stand-in for Honor IAP (com.hihonor.iap.sdk.bean): one product of the catalogue. */
package com.hihonor.iap.sdk.bean;

import java.math.BigDecimal;

public class ProductInfo {
    private final String productId;
    private final String name;
    private final String currency;
    private final long microPrice;

    public ProductInfo(String productId, String name, String currency, long microPrice) {
        this.productId = productId;
        this.name = name;
        this.currency = currency;
        this.microPrice = microPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return name;
    }

    public String getProductDesc() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public long getOriginalMicroPrice() {
        return microPrice;
    }

    public String getPrice() {
        return currency + " " + BigDecimal.valueOf(microPrice, 6).stripTrailingZeros().toPlainString();
    }
}
