/*
 * Stand-in for the pay servers' order and receipt endpoints: the gateway server (googlepay and
 * onestore createOrder / submitReceipt, under the gateway domain's path /gw/). Requests must carry
 * the gateway's RSA signature (SHA1withRSA over the sorted k=v& of the non-empty params), checked
 * with the public key a test registers. A receipt verifies only when a test's own call has set
 * its purchase paid; any other receipt answers unpaid.
 */
package stub.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayEndpoints {
    /** The gateway domain's path on the stand-in: the gateway domain is baseUrl + GATEWAY_PATH. */
    public static final String GATEWAY_PATH = "/gw/";
    static final int CODE_BAD_SIGN = 4002;
    static final int CODE_UNPAID = 4003;

    private static final Set<String> paid = new HashSet<>();
    private static final AtomicInteger orders = new AtomicInteger();
    private static volatile PublicKey gatewayKey;

    private PayEndpoints() {
    }

    static void install() {
        StubServer.on(GATEWAY_PATH + "googlepay/createOrder", PayEndpoints::createOrder);
        StubServer.on(GATEWAY_PATH + "onestore/createOrder", PayEndpoints::createOrder);
        StubServer.on(GATEWAY_PATH + "googlepay/submitReceipt", PayEndpoints::submitReceipt);
        StubServer.on(GATEWAY_PATH + "onestore/submitReceipt", PayEndpoints::submitReceipt);
    }

    /** The public half of the app's gateway key (config gw_private_key signs the requests). */
    public static void setGatewayKey(PublicKey key) {
        gatewayKey = key;
    }

    /** The public half of the app's gateway key, from that key (Base64 PKCS#8, SdkConfig.getPrivateKey()). */
    public static void setGatewayKey(String privateKey) throws Exception {
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
        setGatewayKey(rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
    }

    /** Marks the store purchase with this purchase token as paid. */
    public static synchronized void setPaid(String purchaseToken) {
        paid.add(purchaseToken);
    }

    public static synchronized void reset() {
        paid.clear();
        gatewayKey = null;
    }

    private static StubServer.Response createOrder(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!signed(form)) {
            return answer(CODE_BAD_SIGN, "sign invalid", null);
        }
        String store = request.path.contains("onestore") ? "OS" : "GP";
        return answer(0, "ok", store + orders.incrementAndGet() + "-" + form.get("appOrderId"));
    }

    private static StubServer.Response submitReceipt(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!signed(form)) {
            return answer(CODE_BAD_SIGN, "sign invalid", null);
        }
        String token = new JSONObject(form.get("receipt")).optString("purchaseToken");
        synchronized (PayEndpoints.class) {
            if (!paid.contains(token)) {
                return answer(CODE_UNPAID, "purchase not paid", null);
            }
        }
        return answer(0, "ok", null);
    }

    private static boolean signed(Map<String, String> form) throws Exception {
        PublicKey key = gatewayKey;
        String sign = form.get("sign");
        if (key == null || sign == null || sign.isEmpty()) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (!e.getKey().equals("sign") && e.getValue() != null && !e.getValue().isEmpty()) {
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(key);
        verifier.update(text.toString().getBytes(StandardCharsets.UTF_8));
        return verifier.verify(Base64.getDecoder().decode(sign));
    }

    private static StubServer.Response answer(int code, String message, Object result) throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("message", message);
        json.put("result", result == null ? JSONObject.NULL : result);
        return StubServer.Response.json(json);
    }
}
