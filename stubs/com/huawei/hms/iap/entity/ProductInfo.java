/* Stand-in for Huawei IAP (com.huawei.hms.iap.entity): one product of the catalogue. */
package com.huawei.hms.iap.entity;

import stub.store.MicrosProduct;

public class ProductInfo extends MicrosProduct {
    public ProductInfo(String productId, String name, String currency, long microsPrice) {
        super(productId, name, currency, microsPrice);
    }

    public long getMicrosPrice() {
        return micros;
    }
}
