/*
 * Stand-in for Huawei AppGallery's payment service behind the stand-in IapClient: its catalogue,
 * the purchases each app owns, and the purchase screen. The screen answers cancelled unless a
 * test has approved the next purchase with approveNextPurchase(); only a test's own call offers
 * products.
 */
package com.huawei.hms.iap;

import android.content.Intent;
import android.util.Base64;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;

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

public final class StandInHuaweiStore {
    public static final String ACTION_PURCHASE = "com.huawei.hms.iap.PURCHASE";
    public static final String STORE_PACKAGE = "com.huawei.hwid";
    public static final int CANCELLED = 60000;
    public static final int PRODUCT_INVALID = 60001;
    public static final int PRODUCT_OWNED = 60051;
    public static final int PRODUCT_NOT_OWNED = 60052;

    private static final Map<String, ProductInfo> catalogue = new LinkedHashMap<>();
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    private static final Deque<String> approved = new ArrayDeque<>();
    private static KeyPair storeKey;

    private StandInHuaweiStore() {
    }

    public static synchronized void offer(String productId, long microsPrice, String currency, String name) {
        catalogue.put(productId, new ProductInfo(productId, name, currency, microsPrice));
    }

    /** Lets the next purchase screen be paid; returns the purchase token it will carry. */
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

    /** What the purchase screen the app opened answers: the result intent for onActivityResult. */
    public static synchronized Intent answer(Intent screen) {
        String productId = screen.getStringExtra("productId");
        Intent data = new Intent();
        for (String[] purchase : owned.values()) {
            if (productId.equals(productOf(purchase[0]))) {
                return data.putExtra("returnCode", PRODUCT_OWNED);
            }
        }
        if (approved.isEmpty() || !catalogue.containsKey(productId)) {
            return data.putExtra("returnCode", CANCELLED);
        }
        try {
            String token = approved.poll();
            JSONObject json = new JSONObject();
            json.put("orderId", "HW-" + UUID.randomUUID());
            json.put("packageName", screen.getStringExtra("packageName"));
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            json.put("developerPayload", screen.getStringExtra("developerPayload"));
            String text = json.toString();
            String signature = sign(text);
            owned.put(token, new String[]{text, signature});
            return data.putExtra("returnCode", 0).putExtra("inAppPurchaseData", text)
                    .putExtra("inAppDataSignature", signature);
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

    private static String productOf(String json) {
        try {
            return new JSONObject(json).getString("productId");
        } catch (JSONException e) {
            return "";
        }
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
