/* Stand-in for Honor IAP (com.hihonor.iap.sdk.bean): the products found. */
package com.hihonor.iap.sdk.bean;

import java.util.List;

public class ProductInfoResult {
    private final List<ProductInfo> products;

    public ProductInfoResult(List<ProductInfo> products) {
        this.products = products;
    }

    public List<ProductInfo> getProductInfos() {
        return products;
    }
}
