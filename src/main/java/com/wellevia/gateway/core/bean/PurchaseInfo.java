/*
 * Mutable holder that pairs a purchase receipt string with its signature string; both start null
 * and are set independently, and toString prints both in full, quoting each, with null shown as
 * null.
 */
package com.wellevia.gateway.core.bean;

public class PurchaseInfo {

    private String receipt;
    private String receiptSignature;

    public String getReceipt() {
        return receipt;
    }

    public String getReceiptSignature() {
        return receiptSignature;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setReceiptSignature(String receiptSignature) {
        this.receiptSignature = receiptSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo{" +
                "receipt='" + receipt + '\'' +
                ", receiptSignature='" + receiptSignature + '\'' +
                '}';
    }

}
