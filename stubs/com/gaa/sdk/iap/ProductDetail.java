/*
 * Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap): only the members the gateway
 * calls. The store behind it is StandInStore, which answers unpaid: a purchase is cancelled
 * unless a test approves it.
 */
package com.gaa.sdk.iap;

public class ProductDetail {
    private final String productId;
    private final String price;
    private final String priceCurrencyCode;
    private final String title;

    ProductDetail(String productId, String price, String priceCurrencyCode, String title) {
        this.productId = productId;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.title = title;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }
}
