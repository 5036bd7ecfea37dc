/* Stand-in for TapTap IAP (com.taptap.payment.iap.api.bean): a purchase. */
package com.taptap.payment.iap.api.bean;

public class Purchase {
    private final String orderId;
    private final String productId;
    private final String obfuscatedAccountId;
    private final String orderToken;
    private final String purchaseToken;

    public Purchase(String orderId, String productId, String obfuscatedAccountId, String orderToken, String purchaseToken) {
        this.orderId = orderId;
        this.productId = productId;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.orderToken = orderToken;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
