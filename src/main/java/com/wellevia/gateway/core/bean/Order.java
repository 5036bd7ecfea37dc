package com.wellevia.gateway.core.bean;

/**
 * The purchase in progress: who buys which product for which server order.
 */
public class Order {
    /**
     * All fields are final, so an order stays as created. Nothing checks for null.
     */
    private final String userId;
    private final String productId;
    private final String orderId;

    public Order(String userId, String productId, String orderId) {
        this.userId = userId;
        this.productId = productId;
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }
}
