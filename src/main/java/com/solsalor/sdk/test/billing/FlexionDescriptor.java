package com.solsalor.sdk.test.billing;

/**
 * Mutable holder for one BillingData value, which stays null until setBillingData is called.
 */
class FlexionDescriptor {

    private BillingData billingData;

    public BillingData getBillingData() {
        return billingData;
    }

    public void setBillingData(BillingData billingData) {
        this.billingData = billingData;
    }


}
