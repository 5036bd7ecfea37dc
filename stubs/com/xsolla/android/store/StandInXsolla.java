/*
 * Stand-in for Xsolla's servers and pay station behind the stand-in XStore, XPayments and
 * XInventory: the virtual-currency catalogue, orders, what the pay station screen
 * (PayStationActivity) answers, and the user's inventory. The pay station answers cancelled unless
 * a test has approved the next payment with approveNextPayment(); a test or a calls line offers items.
 */
package com.xsolla.android.store;

import android.content.Intent;

import com.xsolla.android.store.entity.request.payment.PaymentOptions;
import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StandInXsolla {
    private static final Map<String, VirtualCurrencyResponse.Item> catalogue = new LinkedHashMap<>();
    private static final Map<String, String> orders = new HashMap<>();
    private static final Map<String, Long> inventory = new HashMap<>();
    private static int approved;

    private StandInXsolla() {
    }

    public static synchronized void offer(String sku, BigDecimal amount, String currency, String name) {
        catalogue.put(sku, new VirtualCurrencyResponse.Item(sku, name, amount, currency));
    }

    public static synchronized void approveNextPayment() {
        approved++;
    }

    public static synchronized long quantity(String sku) {
        return inventory.getOrDefault(sku, 0L);
    }

    public static synchronized void reset() {
        catalogue.clear();
        orders.clear();
        inventory.clear();
        approved = 0;
    }

    /** What the pay station screen answers for the order it was opened with: its result intent. */
    public static synchronized Intent answer(Intent screen) {
        String sku = orders.remove(screen.getStringExtra("token"));
        Intent data = new Intent();
        if (sku == null || approved == 0) {
            return data.putExtra("status", "CANCELLED");
        }
        approved--;
        inventory.put(sku, quantity(sku) + 1);
        return data.putExtra("status", "COMPLETED").putExtra("invoiceId", UUID.randomUUID().toString());
    }

    static synchronized VirtualCurrencyResponse page(int projectId, int limit, int offset) {
        List<VirtualCurrencyResponse.Item> all = new ArrayList<>(catalogue.values());
        int from = Math.min(offset, all.size());
        return new VirtualCurrencyResponse(new ArrayList<>(all.subList(from, Math.min(from + limit, all.size()))));
    }

    static synchronized String createOrder(int projectId, String sku, PaymentOptions options) {
        if (!catalogue.containsKey(sku)) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        orders.put(token, sku);
        return token;
    }

    /** Takes quantity units of sku out of the inventory; false if there are not that many. */
    public static synchronized boolean consume(String sku, long quantity) {
        long have = quantity(sku);
        if (have < quantity) {
            return false;
        }
        inventory.put(sku, have - quantity);
        return true;
    }
}
