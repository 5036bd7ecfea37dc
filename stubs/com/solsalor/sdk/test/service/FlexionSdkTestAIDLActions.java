/*
 * Stand-in for the Flexion Test Data app's remote interface (com.solsalor.sdk.test.service), the
 * separate app the Flexion test mode binds to when flexion.xml asks for remote test data: the
 * intent action, the binder interface and its parcelable items and purchases.
 */
package com.solsalor.sdk.test.service;

public final class FlexionSdkTestAIDLActions {
    /** The action the Test Data app's billing service answers. */
    public static final String REMOTE_TEST_BILLING_SERVICE = "com.solsalor.sdk.test.service.billing.REMOTE_TEST_BILLING_SERVICE";

    private FlexionSdkTestAIDLActions() {
    }
}
