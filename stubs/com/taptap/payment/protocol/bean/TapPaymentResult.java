/* Stand-in for TapTap payments (com.taptap.payment.protocol.bean): a call's outcome. */
package com.taptap.payment.protocol.bean;

public class TapPaymentResult {
    private final TapPaymentResponseCode code;
    private final String debugMessage;

    public TapPaymentResult(TapPaymentResponseCode code, String debugMessage) {
        this.code = code;
        this.debugMessage = debugMessage;
    }

    public TapPaymentResponseCode getResponseCode() {
        return code;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
