/* Stand-in for the Honor account kit's sign-in options builder. */
package com.hihonor.cloudservice.support.account.request;

public class SignInOptionBuilder {
    private String clientId;
    private boolean email;

    public SignInOptionBuilder(SignInOptions options) {
        clientId = options.clientId;
        email = options.email;
    }

    public SignInOptionBuilder setEmail() {
        email = true;
        return this;
    }

    public SignInOptionBuilder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public SignInOptions createParams() {
        return new SignInOptions(clientId, email);
    }
}
