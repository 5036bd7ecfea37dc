/*
 * Stand-in for the Flexion billing API (com.solsalor.sdk.billing): the types and members the
 * project code uses. See com.solsalor.sdk.Flexion for the service behind it.
 */
package com.solsalor.sdk.billing;

/** A billing call that failed with a billing error. */
public class BillingFailureException extends BillingException {
    private BillingFailureException(BillingError billingError) {
        super(billingError.getResponseType() + ": " + billingError.getDescription());
    }

    public static BillingFailureException fromBillingError(BillingError billingError) {
        return new BillingFailureException(billingError);
    }
}
