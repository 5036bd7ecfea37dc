/*
 * Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap): only the members the gateway
 * calls. The store behind it is StandInStore, which answers unpaid: a purchase is cancelled
 * unless a test approves it.
 */
package com.gaa.sdk.iap;

public class IapResult {
    /** The store's response codes the stand-in gives. */
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 9;

    private final int responseCode;

    public IapResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isSuccess() {
        return responseCode == RESULT_OK;
    }
}
