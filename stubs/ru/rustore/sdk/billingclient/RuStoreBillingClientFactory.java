/* Stand-in for the RuStore billing client factory (ru.rustore.sdk.billingclient). */
package ru.rustore.sdk.billingclient;

import android.content.Context;

public final class RuStoreBillingClientFactory {
    public static final RuStoreBillingClientFactory INSTANCE = new RuStoreBillingClientFactory();

    private RuStoreBillingClientFactory() {
    }

    /** The two unnamed arguments (logger and theme in the store's SDK) are not used here. */
    public RuStoreBillingClient create(Context context, String consoleApplicationId, String deeplinkScheme,
                                       Object externalPaymentLoggerFactory, Object themeProvider, boolean debugLogs) {
        StandInRuStore.checkApplication(consoleApplicationId);
        return new RuStoreBillingClient();
    }
}
