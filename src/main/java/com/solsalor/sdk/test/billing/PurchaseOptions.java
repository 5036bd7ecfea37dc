/*
 * Singleton catalogue of choices offered when simulating a purchase, mapping each option key to
 * its display label. The main map lists buy, pending and cancel first, in that order. It then has
 * one entry per BillingError response type, using the type's name as both key and label. A
 * separate map holds the two actions for an existing pending purchase.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;

import java.util.LinkedHashMap;
import java.util.Map;

class PurchaseOptions {

    public static final PurchaseOptions INSTANCE = new PurchaseOptions();

    private final Map<String, String> options = new LinkedHashMap<String, String>();
    private final Map<String, String> pendingOptions = new LinkedHashMap<String, String>();

    {
        options.put("OK", "*** BUY ***");
        options.put("PENDING", "*** BUY PENDING ***");
        options.put("CANCEL", "--- Cancel ---");
        for (BillingError.ResponseType response : BillingError.ResponseType.values()) {
            String billingError = response.name();
            options.put(billingError, billingError);
        }
        pendingOptions.put("PENDING_TO_PURCHASED", "--- Pending to Purchased ---");
        pendingOptions.put("PENDING_TO_CANCELED", "--- Pending to Canceled ---");
    }

    private PurchaseOptions() {
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public Map<String, String> getPendingOptions() {
        return pendingOptions;
    }

}
