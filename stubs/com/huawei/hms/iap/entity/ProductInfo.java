/* Stand-in for Huawei IAP (com.huawei.hms.iap.entity): one product of the catalogue. */
package com.huawei.hms.iap.entity;

import java.math.BigDecimal;

public class ProductInfo {
    private final String productId;
    private final String name;
    private final String currency;
    private final long microsPrice;

    public ProductInfo(String productId, String name, String currency, long microsPrice) {
        this.productId = productId;
        this.name = name;
        this.currency = currency;
        this.microsPrice = microsPrice;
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

    public long getMicrosPrice() {
        return microsPrice;
    }

    public String getPrice() {
        return currency + " " + BigDecimal.valueOf(microsPrice, 6).stripTrailingZeros().toPlainString();
    }
}
