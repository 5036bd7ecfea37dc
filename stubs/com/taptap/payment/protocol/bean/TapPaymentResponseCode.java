/* Stand-in for TapTap payments (com.taptap.payment.protocol.bean): the response codes. */
package com.taptap.payment.protocol.bean;

public enum TapPaymentResponseCode {
    OK(0), USER_CANCELED(1), ITEM_UNAVAILABLE(4), ERROR(6), ITEM_NOT_OWNED(8), NOT_LOGIN(100);

    private final int value;

    TapPaymentResponseCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
