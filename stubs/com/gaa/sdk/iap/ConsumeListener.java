/*
 * Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap): only the members the gateway
 * calls. The store behind it is StandInStore, which answers unpaid: a purchase is cancelled
 * unless a test approves it.
 */
package com.gaa.sdk.iap;

public interface ConsumeListener {
    void onConsumeResponse(IapResult iapResult, PurchaseData purchaseData);
}
