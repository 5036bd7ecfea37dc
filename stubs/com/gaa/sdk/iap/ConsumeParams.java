/*
 * Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap): only the members the gateway
 * calls. The store behind it is StandInStore, which answers unpaid: a purchase is cancelled
 * unless a test approves it.
 */
package com.gaa.sdk.iap;

public class ConsumeParams {
    final PurchaseData purchaseData;

    private ConsumeParams(PurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private PurchaseData purchaseData;

        public Builder setPurchaseData(PurchaseData purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(purchaseData);
        }
    }
}
