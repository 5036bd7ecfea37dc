/*
 * Stand-in for the ONE store app, the store behind the stand-in PurchaseClient: its catalogue,
 * the purchases each user owns, and the purchase flow. A purchase flow ends cancelled unless a
 * test has approved it with approveNextPurchase(); only a test's own call offers products.
 */
package com.gaa.sdk.iap;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StandInStore {
    private static final Map<String, ProductDetail> catalogue = new LinkedHashMap<>();
    private static final List<PurchaseData> owned = new ArrayList<>();
    private static final Deque<String> approved = new ArrayDeque<>();
    private static KeyPair storeKey;

    private StandInStore() {
    }

    /** Puts a product on sale. */
    public static synchronized void offer(String productId, String price, String currency, String title) {
        catalogue.put(productId, new ProductDetail(productId, price, currency, title));
    }

    /** Lets the next purchase flow be paid; returns the purchase token it will carry. */
    public static synchronized String approveNextPurchase() {
        String token = UUID.randomUUID().toString();
        approved.add(token);
        return token;
    }

    /** Purchases owned and not consumed yet. */
    public static synchronized List<PurchaseData> owned() {
        return new ArrayList<>(owned);
    }

    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        approved.clear();
    }

    static synchronized List<ProductDetail> details(List<String> productIds) {
        List<ProductDetail> found = new ArrayList<>();
        for (String id : productIds) {
            if (catalogue.containsKey(id)) {
                found.add(catalogue.get(id));
            }
        }
        return found;
    }

    /** Why a purchase flow can't be paid now, or RESULT_OK when it can. */
    static synchronized int refusal(PurchaseFlowParams params) {
        for (PurchaseData p : owned) {
            if (p.getProductId().equals(params.productId)) {
                return IapResult.RESULT_ITEM_ALREADY_OWNED;
            }
        }
        return catalogue.containsKey(params.productId) && !approved.isEmpty()
                ? IapResult.RESULT_OK : IapResult.RESULT_USER_CANCELED;
    }

    /** The paid purchase a flow ends in; refusal(params) must be RESULT_OK. */
    static synchronized PurchaseData purchase(String packageName, PurchaseFlowParams params) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "ONE-" + UUID.randomUUID());
            json.put("packageName", packageName);
            json.put("productId", params.productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", approved.poll());
            json.put("developerPayload", params.developerPayload == null ? "" : params.developerPayload);
            String text = json.toString();
            PurchaseData purchase = new PurchaseData(text, sign(text));
            owned.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized boolean consume(PurchaseData purchase) {
        for (PurchaseData p : owned) {
            if (p.getPurchaseToken().equals(purchase.getPurchaseToken())) {
                owned.remove(p);
                return true;
            }
        }
        return false;
    }

    private static String sign(String text) {
        try {
            if (storeKey == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                storeKey = generator.generateKeyPair();
            }
            Signature signature = Signature.getInstance("SHA512withRSA");
            signature.initSign(storeKey.getPrivate());
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
