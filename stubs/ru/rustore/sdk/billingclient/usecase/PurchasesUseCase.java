/* Stand-in for RuStore (ru.rustore.sdk.billingclient.usecase): the purchase calls. */
package ru.rustore.sdk.billingclient.usecase;

import java.util.List;

import ru.rustore.sdk.billingclient.StandInRuStore;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult;
import ru.rustore.sdk.core.tasks.Task;

public class PurchasesUseCase {
    public Task<FeatureAvailabilityResult> checkPurchasesAvailability() {
        // Always Available here; RuStore's check can report Unavailable, for instance when RuStore
        // is not installed or the user is not signed in.
        return Task.forResult(new FeatureAvailabilityResult.Available());
    }

    public Task<List<Purchase>> getPurchases() {
        return Task.forResult(StandInRuStore.purchases());
    }

    public Task<PaymentResult> purchaseProduct(String productId, String orderId) {
        return Task.forResult(StandInRuStore.pay(productId, orderId));
    }

    public Task<Void> confirmPurchase(String purchaseId) {
        return StandInRuStore.confirm(purchaseId) ? Task.forResult(null)
                : Task.forFailure(new IllegalStateException("no paid purchase " + purchaseId));
    }

    public Task<Void> deletePurchase(String purchaseId) {
        return StandInRuStore.delete(purchaseId) ? Task.forResult(null)
                : Task.forFailure(new IllegalStateException("no unpaid purchase " + purchaseId));
    }
}
