/* Stand-in for Xsolla's payments SDK (com.xsolla.android.payments.data): the order's payment token. */
package com.xsolla.android.payments.data;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
