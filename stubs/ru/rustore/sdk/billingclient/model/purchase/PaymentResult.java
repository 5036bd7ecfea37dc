/* Stand-in for RuStore (ru.rustore.sdk.billingclient.model.purchase): how the payment sheet ended. */
package ru.rustore.sdk.billingclient.model.purchase;

public abstract class PaymentResult {
    public static final class Success extends PaymentResult {
        private final String orderId;
        private final String purchaseId;
        private final String productId;
        private final String invoiceId;
        private final String subscriptionToken;

        public Success(String orderId, String purchaseId, String productId, String invoiceId, String subscriptionToken) {
            this.orderId = orderId;
            this.purchaseId = purchaseId;
            this.productId = productId;
            this.invoiceId = invoiceId;
            this.subscriptionToken = subscriptionToken;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getPurchaseId() {
            return purchaseId;
        }

        public String getProductId() {
            return productId;
        }

        public String getInvoiceId() {
            return invoiceId;
        }

        public String getSubscriptionToken() {
            return subscriptionToken;
        }
    }

    public static final class Cancelled extends PaymentResult {
        private final String purchaseId;

        public Cancelled(String purchaseId) {
            this.purchaseId = purchaseId;
        }

        public String getPurchaseId() {
            return purchaseId;
        }
    }

    /**
     * Carries only the purchase id here, while RuStore's Failure also reports the invoice, order
     * and product ids, the quantity and an error code.
     */
    public static final class Failure extends PaymentResult {
        private final String purchaseId;

        public Failure(String purchaseId) {
            this.purchaseId = purchaseId;
        }

        public String getPurchaseId() {
            return purchaseId;
        }
    }
}
