/* Stand-in for RuStore (ru.rustore.sdk.billingclient.model.purchase): a purchase's state. */
package ru.rustore.sdk.billingclient.model.purchase;

public enum PurchaseState {
    /**
     * RuStore has further states, such as CONSUMED and CLOSED.
     */
    CREATED, INVOICE_CREATED, CANCELLED, PAID, CONFIRMED
}
