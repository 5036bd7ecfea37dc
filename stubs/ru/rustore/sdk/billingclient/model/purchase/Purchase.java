/* Stand-in for RuStore (ru.rustore.sdk.billingclient.model.purchase): a purchase the store keeps. */
package ru.rustore.sdk.billingclient.model.purchase;

public class Purchase {
    private final String purchaseId;
    private final String productId;
    private final String orderId;
    private final String invoiceId;
    private final PurchaseState state;

    public Purchase(String purchaseId, String productId, String orderId, String invoiceId, PurchaseState state) {
        this.purchaseId = purchaseId;
        this.productId = productId;
        this.orderId = orderId;
        this.invoiceId = invoiceId;
        this.state = state;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public PurchaseState getPurchaseState() {
        return state;
    }

    /** One-time products carry none. */
    public String getSubscriptionToken() {
        // Null for every purchase here, whereas RuStore's Purchase returns a token when the
        // product is a subscription.
        return null;
    }
}
