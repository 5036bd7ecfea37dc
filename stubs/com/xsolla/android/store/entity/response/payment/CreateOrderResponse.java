/* Stand-in for Xsolla's store SDK (com.xsolla.android.store.entity.response.payment): a created order. */
package com.xsolla.android.store.entity.response.payment;

public class CreateOrderResponse {
    private final String token;

    public CreateOrderResponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
