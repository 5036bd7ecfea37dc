/*
 * Generic store of test billing records, looked up by item type and ID, with item and purchase
 * specialisations; purchases also support lookup by transaction ID, removal and consumption.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;

import java.util.Collection;
import java.util.Map;

interface IData<T> {

    T get(ItemType type, String id);
    Map<String, T> getAll(ItemType type);
    void add(T element);
    void addAll(Collection<T> elements);

    public interface IItemsTestData extends IData<Item> {
    }

    public interface IPurchasesTestData extends IData<Purchase> {
        Purchase get(String transactionId);
        Purchase remove(String purchaseId);
        boolean consume(Purchase purchase);
    }

}
