/* Stand-in for Xsolla's store SDK (com.xsolla.android.store.entity.request.payment): order options. */
package com.xsolla.android.store.entity.request.payment;

public class PaymentOptions {
    private final boolean isSandbox;
    private final CustomParameters customParameters;

    /** The unnamed arguments (currency, locale, settings in Xsolla's SDK) are not used here. */
    public PaymentOptions(String currency, String locale, boolean isSandbox, String settings, CustomParameters customParameters) {
        this.isSandbox = isSandbox;
        this.customParameters = customParameters;
    }

    public boolean isSandbox() {
        return isSandbox;
    }

    public CustomParameters getCustomParameters() {
        return customParameters;
    }
}
