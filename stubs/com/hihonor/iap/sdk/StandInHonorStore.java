/*
 * Stand-in for Honor's app-market payment service behind the stand-in IapClient: its catalogue,
 * the purchases the app owns, and the pay screen. The screen answers cancelled unless a test has
 * approved the next purchase with approveNextPurchase(); only a test's own call offers products.
 */
package com.hihonor.iap.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfo;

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

public final class StandInHonorStore {
    public static final String ACTION_PAY = "com.hihonor.iap.PAY";
    public static final String STORE_PACKAGE = "com.hihonor.appmarket";
    public static final int PRODUCT_INVALID = 1001;
    public static final int PRODUCT_NOT_OWNED = 1002;

    private static final Map<String, ProductInfo> catalogue = new LinkedHashMap<>();
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    private static final Deque<String> approved = new ArrayDeque<>();
    private static KeyPair storeKey;

    private StandInHonorStore() {
    }

    public static synchronized void offer(String productId, long microPrice, String currency, String name) {
        catalogue.put(productId, new ProductInfo(productId, name, currency, microPrice));
    }

    /** Lets the next pay screen be paid; returns the purchase token it will carry. */
    public static synchronized String approveNextPurchase() {
        String token = UUID.randomUUID().toString();
        approved.add(token);
        return token;
    }

    public static synchronized int ownedCount() {
        return owned.size();
    }

    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        approved.clear();
    }

    /**
     * What the pay screen the app opened answers, as {resultCode, data}: a paid purchase, or
     * a cancel (RESULT_CANCELED, no data).
     */
    public static synchronized Object[] answer(Intent screen) {
        String productId = screen.getStringExtra("productId");
        if (approved.isEmpty() || !catalogue.containsKey(productId)) {
            return new Object[]{Activity.RESULT_CANCELED, null};
        }
        try {
            String token = approved.poll();
            JSONObject json = new JSONObject();
            json.put("orderId", "HONOR-" + UUID.randomUUID());
            json.put("packageName", screen.getStringExtra("packageName"));
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            json.put("developerPayload", screen.getStringExtra("developerPayload"));
            String text = json.toString();
            String signature = sign(text);
            owned.put(token, new String[]{text, signature});
            return new Object[]{Activity.RESULT_OK,
                    new Intent().putExtra("purchaseProductInfo", text).putExtra("purchaseProductInfoSig", signature)};
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized List<ProductInfo> products(List<String> productIds) {
        List<ProductInfo> found = new ArrayList<>();
        for (String id : productIds) {
            if (catalogue.containsKey(id)) {
                found.add(catalogue.get(id));
            }
        }
        return found;
    }

    static synchronized OwnedPurchasesResult owned() {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        return new OwnedPurchasesResult(data, signatures);
    }

    static synchronized boolean consume(String token) {
        return owned.remove(token) != null;
    }

    private static String sign(String text) {
        try {
            if (storeKey == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                storeKey = generator.generateKeyPair();
            }
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(storeKey.getPrivate());
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
