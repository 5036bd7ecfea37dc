/*
 * An immutable, serializable billing error holding a response type and a description.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;

import java.io.Serializable;

class TestBillingErrorImpl implements BillingError, Serializable {
    private static final long serialVersionUID = 1L;

    private final ResponseType responseType;
    private final String description;

    public TestBillingErrorImpl(ResponseType responseType, String description) {
        this.responseType = responseType;
        this.description = description;
    }

    @Override
    public String toString() {
        // For example, a description "not found" gives text of the form {<response type>: not
        // found}.
        return "{" + responseType + ": " + description + "}";
    }
    

    /*
     * (non-Javadoc)
     * @see com.solsalor.sdk.billing.BillingError#getDescription()
     */
    @Override
    public String getDescription() {
        return description;
    }

    /*
     * (non-Javadoc)
     * @see com.solsalor.sdk.billing.BillingError#getResponseType()
     */
    @Override
    public ResponseType getResponseType() {
        return responseType;
    }
}
