/*
 * Stand-in for the RuStore billing client (ru.rustore.sdk.billingclient, RuStore's own
 * repository): only the members the pay channel calls, answered by StandInRuStore.
 */
package ru.rustore.sdk.billingclient;

import android.content.Intent;

import ru.rustore.sdk.billingclient.usecase.ProductsUseCase;
import ru.rustore.sdk.billingclient.usecase.PurchasesUseCase;

public class RuStoreBillingClient {
    private final PurchasesUseCase purchases = new PurchasesUseCase();
    private final ProductsUseCase products = new ProductsUseCase();

    RuStoreBillingClient() {
    }

    public PurchasesUseCase getPurchases() {
        return purchases;
    }

    public ProductsUseCase getProducts() {
        return products;
    }

    /** The store answers in process here, so nothing comes back through the deep link. */
    public void onNewIntent(Intent intent) {
    }
}
