/* Stand-in for Honor IAP (com.hihonor.iap.sdk.bean): one product of the catalogue. */
package com.hihonor.iap.sdk.bean;

import stub.store.MicrosProduct;

public class ProductInfo extends MicrosProduct {
    public ProductInfo(String productId, String name, String currency, long microPrice) {
        super(productId, name, currency, microPrice);
    }

    public long getOriginalMicroPrice() {
        return micros;
    }
}
