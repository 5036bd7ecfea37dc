/* Stand-in for RuStore (ru.rustore.sdk.billingclient.usecase): the product query. */
package ru.rustore.sdk.billingclient.usecase;

import java.util.List;

import ru.rustore.sdk.billingclient.StandInRuStore;
import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.core.tasks.Task;

public class ProductsUseCase {
    public Task<List<Product>> getProducts(List<String> productIds) {
        // Comes back already finished here; RuStore's query goes to the network asynchronously.
        return Task.forResult(StandInRuStore.products(productIds));
    }
}
