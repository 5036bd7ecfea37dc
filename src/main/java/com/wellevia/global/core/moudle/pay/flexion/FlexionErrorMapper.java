/*
 * Turns a Flexion BillingError into the SDK's own integer error codes, from 201 to 209.
 */
package com.wellevia.global.core.moudle.pay.flexion;

import com.solsalor.sdk.billing.BillingError;

class FlexionErrorMapper {
    /**
     * Each listed response type gets its own code from 201 to 208 in the order shown, e.g.
     * ITEM_ALREADY_OWNED gives 205; any type not listed falls through to 209.
     */
    public static int mapErrorCode(BillingError bE) {
        switch (bE.getResponseType()) {
            case ABORT_DURING_PURCHASE_CALL:
                return 201;
            case BILLING_UNAVAILABLE:
                return 202;
            case SIM_ERROR:
                return 203;
            case ITEM_UNAVAILABLE:
                return 204;
            case ITEM_ALREADY_OWNED:
                return 205;
            case ITEM_NOT_OWNED:
                return 206;
            case DEVELOPER_ERROR:
                return 207;
            case REQUEST_FAILED:
                return 208;
            default:
                return 209;
        }
    }
}
