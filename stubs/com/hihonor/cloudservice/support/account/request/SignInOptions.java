/* Stand-in for the Honor account kit's sign-in options. */
package com.hihonor.cloudservice.support.account.request;

public class SignInOptions {
    public static final SignInOptions DEFAULT_AUTH_REQUEST_PARAM = new SignInOptions(null, false);

    final String clientId;
    final boolean email;

    SignInOptions(String clientId, boolean email) {
        this.clientId = clientId;
        this.email = email;
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isEmail() {
        return email;
    }
}
