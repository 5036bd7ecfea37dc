/*
 * Stand-in for the Flexion billing API (com.solsalor.sdk.billing): the types and members the
 * project code uses. See com.solsalor.sdk.Flexion for the service behind it.
 */
package com.solsalor.sdk.billing;

public interface BillingError {

    ResponseType getResponseType();

    String getDescription();

    enum ResponseType {
        ABORT_DURING_PURCHASE_CALL,
        BILLING_UNAVAILABLE,
        SIM_ERROR,
        ITEM_UNAVAILABLE,
        ITEM_ALREADY_OWNED,
        ITEM_NOT_OWNED,
        DEVELOPER_ERROR,
        REQUEST_FAILED,
        ERROR
    }
}
