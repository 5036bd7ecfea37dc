/*
 * Stand-in for the Global SDK server's order endpoints (/c/api/order/<channel>/create, the
 * channels' .../submit/... receipt checks, the order confirm /c/api/order/confirmV2/, and Xsolla's
 * access token) and for the web-pay site (/webpay, the page the config's web-pay URLs name).
 * Requests carry the SDK's sign (see GlobalEndpoints); orders and tokens are for a logged-in
 * account. A receipt verifies only when a test's own call has set its purchase paid (setPaid with
 * the purchase token, the purchase id or the store's order id the receipt carries); any other
 * receipt answers unpaid. The confirm answers from the order the account created: its product,
 * amount and currency for the attribution logs, first pay for the account's first confirm.
 */
package stub.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayChannelEndpoints {
    static final int CODE_BAD_SIGN = GlobalEndpoints.CODE_BAD_SIGN;
    static final int CODE_BAD_TOKEN = GlobalEndpoints.CODE_BAD_TOKEN;
    static final int CODE_UNPAID = 1101;
    static final int CODE_NO_ORDER = 1102;
    private static final String[] CHANNELS = {
            "android", "onestore", "honor", "huawei", "flexion", "xsolla", "samsung", "taptap", "rustore"};

    private static final Set<String> paid = new HashSet<>();
    /** sdkOrderId to the order's form (what the game ordered). */
    private static final Map<String, Map<String, String>> orders = new HashMap<>();
    private static final AtomicInteger nextOrder = new AtomicInteger(1);
    private static final Set<String> sandboxUids = new HashSet<>();
    private static final Set<String> webPayApps = new HashSet<>();
    /** Accounts that have had an order confirmed. */
    private static final Set<String> payingUids = new HashSet<>();
    /** The query the web-pay page takes; the client fills in each value. */
    private static final String WEB_PAY_QUERY =
            "?appid=&uid=&roleid=&serverid=&productid=&appOrderId=&local=&channelGroup=&headerData=&token=";

    private PayChannelEndpoints() {
    }

    static void install() {
        for (String channel : CHANNELS) {
            StubServer.on("/c/api/order/" + channel + "/create", request -> create(channel, request));
            StubServer.on("/c/api/order/" + channel + "/submit/", PayChannelEndpoints::submit);
        }
        StubServer.on("/c/api/order/xsolla/getAccessToken", PayChannelEndpoints::xsollaToken);
        StubServer.on("/c/api/order/confirmV2/", PayChannelEndpoints::confirm);
        StubServer.on("/webpay", PayChannelEndpoints::webPayPage);
    }

    /**
     * The app's keys at the stores whose SDKs the client sets up from the server's config (RuStore's
     * console application id, TapTap's client id and token), encrypted with the app's game key;
     * for an app a test has given web pay, web pay on, the app out of review and the web-pay URLs
     * (the third-party and the official one) on this server's web-pay page.
     */
    static void addPayConfig(JSONObject config, String appId, String gameKey) throws Exception {
        if (gameKey == null) {
            return;
        }
        synchronized (PayChannelEndpoints.class) {
            if (webPayApps.contains(appId)) {
                config.put("thirdWebPayKg", 1);
                config.put("shkg", 0);
                config.put("thirdWebPayUrl", StubServer.baseUrl() + "/webpay/third" + WEB_PAY_QUERY);
                config.put("officialWebPayUrl", StubServer.baseUrl() + "/webpay/official" + WEB_PAY_QUERY);
            }
        }
        JSONObject third = config.getJSONObject("thirdAccount");
        third.put("rustore", new JSONObject().put("consoleApplicationId", ServicesEndpoints.encrypt("ru-" + appId, gameKey)));
        third.put("taptap", new JSONObject().put("clientId", ServicesEndpoints.encrypt("tap-" + appId, gameKey))
                .put("clientToken", ServicesEndpoints.encrypt("tap-token-" + appId, gameKey)));
    }

    /** Marks the store purchase with this token / purchase id / store order id as paid. */
    public static synchronized void setPaid(String purchase) {
        paid.add(purchase);
    }

    /** Orders of this account are made in the stores' sandbox. */
    public static synchronized void setSandbox(String uid) {
        sandboxUids.add(uid);
    }

    /** The app pays on the web (guest web pay) from its next config on. */
    public static synchronized void setWebPay(String appId) {
        webPayApps.add(appId);
    }

    /** The form an order was created with, or null. */
    public static synchronized Map<String, String> order(String sdkOrderId) {
        return orders.get(sdkOrderId);
    }

    public static synchronized void reset() {
        paid.clear();
        orders.clear();
        sandboxUids.clear();
        webPayApps.clear();
        payingUids.clear();
    }

    private static StubServer.Response create(String channel, StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        StubServer.Response refused = refused(form);
        if (refused != null) {
            return refused;
        }
        String uid = form.get("uid");
        String sdkOrderId;
        boolean sandbox;
        synchronized (PayChannelEndpoints.class) {
            sdkOrderId = channel + "-" + nextOrder.getAndIncrement() + "-" + form.get("gameOrderId");
            orders.put(sdkOrderId, form);
            sandbox = sandboxUids.contains(uid);
        }
        JSONObject bean = new JSONObject();
        bean.put("sdkOrderId", sdkOrderId);
        bean.put("gatewayOrderId", sdkOrderId);
        bean.put("sandbox", sandbox ? 1 : 0);
        return answer(0, "ok", bean);
    }

    private static StubServer.Response submit(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return answer(CODE_BAD_SIGN, "sign invalid", null);
        }
        String receipt = form.containsKey("thirdOrderId") ? form.get("thirdOrderId") : form.get("inAppPurchaseData");
        if (!isPaid(receipt)) {
            return answer(CODE_UNPAID, "order unpaid", null);
        }
        return answer(0, "ok", new JSONObject());
    }

    /** The order the account created, confirmed with the figures its attribution logs carry. */
    private static StubServer.Response confirm(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        StubServer.Response refused = refused(form);
        if (refused != null) {
            return refused;
        }
        String uid = form.get("uid");
        Map<String, String> order;
        boolean first;
        synchronized (PayChannelEndpoints.class) {
            order = orders.get(form.get("gatewayOrderId"));
            if (order == null || !uid.equals(order.get("uid"))
                    || !order.get("gameOrderId").equals(form.get("gameOrderId"))) {
                return answer(CODE_NO_ORDER, "no such order", null);
            }
            first = payingUids.add(uid);
        }
        String amount = order.get("orderAmount");
        String currency = order.get("orderCurrency");
        JSONObject bean = new JSONObject();
        bean.put("firstConfirm", first ? 1 : 0);
        bean.put("productId", order.get("productId"));
        for (String log : new String[]{"af", "facebook", "adjust", "tiktok"}) {
            String name = Character.toUpperCase(log.charAt(0)) + log.substring(1);
            bean.put("add" + name + "Log", 1);
            bean.put(log + "LogAmount", amount);
            bean.put(log + "LogCurrency", currency);
        }
        return answer(0, "ok", bean);
    }

    /** The web-pay page: what the player is paying for, for the account the token names. */
    private static StubServer.Response webPayPage(StubServer.Request request) {
        Map<String, String> q = request.query;
        String body;
        if (!GlobalEndpoints.loggedIn(q.get("uid"), q.get("token"))) {
            body = "<h1>Web payment</h1><p>Sign in again to pay.</p>";
        } else {
            body = "<h1>Web payment</h1><p>" + q.get("productid") + " for role " + q.get("roleid")
                    + " on server " + q.get("serverid") + " (account " + q.get("uid") + ", order "
                    + q.get("appOrderId") + ", app " + q.get("appid") + ")</p>";
        }
        String html = "<!DOCTYPE html><html><head><title>Web payment</title></head><body>" + body + "</body></html>";
        return new StubServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static StubServer.Response xsollaToken(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        StubServer.Response refused = refused(form);
        if (refused != null) {
            return refused;
        }
        return answer(0, "ok", new JSONObject().put("accessToken",
                "xs-" + form.get("uid") + "-" + Long.toHexString(form.get("token").hashCode())));
    }

    /** The answer to a request that isn't signed or whose account isn't logged in; null otherwise. */
    private static StubServer.Response refused(Map<String, String> form) throws Exception {
        if (!GlobalEndpoints.signed(form)) {
            return answer(CODE_BAD_SIGN, "sign invalid", null);
        }
        if (!GlobalEndpoints.loggedIn(form.get("uid"), form.get("token"))) {
            return answer(CODE_BAD_TOKEN, "token expired", null);
        }
        return null;
    }

    /** The receipt is the purchase id itself, or the store's purchase JSON naming a paid token. */
    private static synchronized boolean isPaid(String receipt) {
        if (receipt == null || receipt.isEmpty()) {
            return false;
        }
        if (paid.contains(receipt)) {
            return true;
        }
        try {
            JSONObject json = new JSONObject(receipt);
            return paid.contains(json.optString("purchaseToken", null)) || paid.contains(json.optString("orderId", null));
        } catch (Exception notJson) {
            return false;
        }
    }

    private static StubServer.Response answer(int code, String message, Object result) throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("message", message);
        json.put("result", result == null ? JSONObject.NULL : result);
        return StubServer.Response.json(json);
    }
}
