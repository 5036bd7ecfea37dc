/*
 * Stand-in for an app store's books, shared by the store stand-ins (Huawei AppGallery, Honor's
 * app market, ONE store): the catalogue on sale, the purchases a test has approved, and the
 * purchases the app owns and has not consumed yet, each a purchase JSON the store signs. A
 * purchase flow is paid only when a test's own call has approved it; only a test's own call
 * offers products.
 */
package stub.store;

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

public final class StoreLedger<P> {
    private final Map<String, P> catalogue = new LinkedHashMap<>();
    /** Purchase token to {purchase JSON, signature}. */
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private final Deque<String> approved = new ArrayDeque<>();
    private final String orderPrefix;
    private final String signatureAlgorithm;
    private KeyPair storeKey;

    /** A store whose order ids start with orderPrefix and which signs with signatureAlgorithm. */
    public StoreLedger(String orderPrefix, String signatureAlgorithm) {
        this.orderPrefix = orderPrefix;
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public synchronized void offer(String productId, P product) {
        catalogue.put(productId, product);
    }

    /** Lets the next purchase flow be paid; returns the purchase token it will carry. */
    public synchronized String approveNextPurchase() {
        String token = UUID.randomUUID().toString();
        approved.add(token);
        return token;
    }

    public synchronized int ownedCount() {
        return owned.size();
    }

    public synchronized void reset() {
        catalogue.clear();
        owned.clear();
        approved.clear();
    }

    /** The products on sale among the ids, in their order. */
    public synchronized List<P> products(List<String> productIds) {
        List<P> found = new ArrayList<>();
        for (String id : productIds) {
            if (catalogue.containsKey(id)) {
                found.add(catalogue.get(id));
            }
        }
        return found;
    }

    /** Whether the app owns a purchase of the product that it has not consumed. */
    public synchronized boolean owns(String productId) {
        for (String[] purchase : owned.values()) {
            if (productId.equals(productOf(purchase[0]))) {
                return true;
            }
        }
        return false;
    }

    /** Whether a purchase flow for the product would be paid now. */
    public synchronized boolean payable(String productId) {
        return !approved.isEmpty() && catalogue.containsKey(productId);
    }

    /**
     * The purchase {JSON, signature} a flow ends in when payable(productId), owned by the app from
     * now on; null when it is not payable.
     */
    public synchronized String[] purchase(String packageName, String productId, String developerPayload) {
        if (!payable(productId)) {
            return null;
        }
        try {
            String token = approved.poll();
            JSONObject json = new JSONObject();
            json.put("orderId", orderPrefix + UUID.randomUUID());
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            // Always 0, purchased; real purchase data can also carry states such as cancelled or
            // refunded.
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            json.put("developerPayload", developerPayload == null ? "" : developerPayload);
            String text = json.toString();
            String[] purchase = {text, sign(text)};
            owned.put(token, purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The owned purchases, {JSON, signature} each, oldest first. */
    public synchronized List<String[]> owned() {
        return new ArrayList<>(owned.values());
    }

    /** The owned purchases' JSON (part 0) or signatures (part 1), oldest first. */
    public synchronized List<String> owned(int part) {
        List<String> column = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            column.add(purchase[part]);
        }
        return column;
    }

    public synchronized boolean consume(String token) {
        return owned.remove(token) != null;
    }

    private static String productOf(String json) {
        try {
            return new JSONObject(json).getString("productId");
        } catch (JSONException e) {
            return "";
        }
    }

    private String sign(String text) {
        try {
            // Each ledger makes its own RSA key on first signing and keeps it through reset; a
            // real store signs with one fixed key whose public part the app holds.
            if (storeKey == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                storeKey = generator.generateKeyPair();
            }
            Signature signature = Signature.getInstance(signatureAlgorithm);
            signature.initSign(storeKey.getPrivate());
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
