/*
 * Stand-in for the analytics (dfga) servers and the gift-code servers: the config GETs, the
 * batched and realtime event uploads, and the signed form POSTs that list roles and redeem codes
 * (the codes GlobalEndpoints.addRedeemCode made valid, each once per role). Every answer is computed from the request.
 */
package stub.server;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class DfgaEndpoints {
    /**
     * The dfga paths are answered under the domains "<base>/dfga-client", "<base>/dfga-logx1" and
     * "<base>/dfga-logx2", and under "<base>" itself.
     */
    private static final String[] DFGA_PREFIXES = {"/dfga/", "/dfga-client/", "/dfga-logx1/", "/dfga-logx2/"};

    /** App keys the gift-code server knows, by app id. */
    private static final Map<String, String> appKeys = new ConcurrentHashMap<>();
    /** Codes redeemed so far, as appId/roleId/code. */
    private static final Set<String> redeemed = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger realtimeToFail = new AtomicInteger();

    private DfgaEndpoints() {
    }

    static void install() {
        for (String prefix : DFGA_PREFIXES) {
            StubServer.on(prefix, DfgaEndpoints::dfga);
        }
        StubServer.on("/c/api/", DfgaEndpoints::giftCode);
        StubServer.on("/gc2/api/", DfgaEndpoints::giftCode);
    }

    /** The next n realtime uploads answer 503, as a failing domain would. */
    public static void failNextRealtimeUploads(int n) {
        realtimeToFail.set(n);
    }

    /** Registers the app key the gift-code server checks the signature of an app with. */
    public static void registerApp(String appId, String appKey) {
        appKeys.put(appId, appKey);
    }

    private static StubServer.Response dfga(StubServer.Request request) {
        String path = request.path;
        if (path.endsWith("/dfga/config/init")) {
            if (!isAppId(request.query.get("appId"))) {
                return result(1, "appId missing");
            }
            JsonObject data = new JsonObject();
            data.addProperty("uploadinterval", 3);
            data.addProperty("piecesize", 10);
            data.addProperty("devicesendinterval", 30);
            data.addProperty("collatesdkversion", 1);
            data.addProperty("uploadflag", 1);
            data.addProperty("sendmode", 0);
            return withData(data);
        }
        if (path.endsWith("/dfga/config/ops")) {
            if (!isAppId(request.query.get("appId")) || request.query.get("tid") == null) {
                return result(1, "appId or tid missing");
            }
            JsonObject data = new JsonObject();
            data.addProperty("piecesize", 10);
            data.addProperty("sendinterval", 60);
            return withData(data);
        }
        if (path.contains("/dfga/log/")) {
            if (path.endsWith("/dfga/log/realtime") && realtimeToFail.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                return StubServer.Response.text(503, "unavailable");
            }
            JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
            if (!body.has("device")) {
                return result(2, "device missing");
            }
            if (path.endsWith("/dfga/log/sdk")) {
                return body.has("message") ? result(0, "received 1") : result(2, "message missing");
            }
            JsonArray events = body.has("events") ? body.getAsJsonArray("events") : new JsonArray();
            for (JsonElement event : events) {
                if (!event.getAsJsonObject().has("k")) {
                    return result(2, "event key missing");
                }
            }
            // Events are checked and counted, then dropped. Nothing sent here is kept or can be
            // read back, unlike the analytics servers, which record the events they receive.
            return events.size() == 0 ? result(2, "no events") : result(0, "received " + events.size());
        }
        return StubServer.Response.text(404, "no dfga endpoint for " + path);
    }

    private static StubServer.Response giftCode(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String appId = form.get("appId");
        String appKey = appId == null ? null : appKeys.get(appId);
        if (appKey == null) {
            return code(401, "unknown app");
        }
        if (!sign(appKey, form).equals(form.get("sign"))) {
            return code(1001, "sign error");
        }
        if (request.path.endsWith("/get/roles")) {
            String userId = form.get("userId");
            String serverId = form.get("serverId");
            if (userId == null || serverId == null) {
                return code(1003, "userId and serverId required");
            }
            JsonObject role = new JsonObject();
            role.addProperty("userId", userId);
            role.addProperty("roleId", userId + "-" + serverId);
            role.addProperty("roleName", "role " + userId);
            role.addProperty("serverId", serverId);
            role.addProperty("serverName", "server " + serverId);
            role.addProperty("lev", 1);
            JsonArray roles = new JsonArray();
            roles.add(role);
            JsonObject body = new JsonObject();
            body.addProperty("code", 0);
            body.addProperty("message", "ok");
            body.add("result", roles);
            return StubServer.Response.json(body);
        }
        if (request.path.endsWith("/redeemCode/verify")) {
            String redeemCode = form.get("redeemCode");
            if (redeemCode == null || redeemCode.isEmpty()) {
                return code(1003, "redeemCode required");
            }
            if (!GlobalEndpoints.isRedeemCode(redeemCode)) {
                return code(1004, "invalid code");
            }
            if (!redeemed.add(appId + "/" + form.get("roleId") + "/" + redeemCode)) {
                return code(1002, "code already redeemed");
            }
            return code(0, "ok");
        }
        return StubServer.Response.text(404, "no gift-code endpoint for " + request.path);
    }

    /** The signature the gift-code client computes: see component/gcode/utils/SignUtil. */
    private static String sign(String appKey, Map<String, String> form) throws Exception {
        List<String> keys = new ArrayList<>(new TreeMap<>(form).keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(text.length() > 0 ? "&" : "").append(key).append('=').append(form.get(key));
        }
        String secret = appKey.substring(1, 3) + appKey.substring(7, 12) + appKey.substring(15, 18) + appKey.substring(25, 31);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((secret + text).getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    private static boolean isAppId(String value) {
        try {
            return value != null && Integer.parseInt(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static StubServer.Response result(int result, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("result", result);
        body.addProperty("message", message);
        return StubServer.Response.json(body);
    }

    private static StubServer.Response withData(JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("result", 0);
        body.addProperty("message", "ok");
        body.add("data", data);
        return StubServer.Response.json(body);
    }

    private static StubServer.Response code(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        return StubServer.Response.json(body);
    }
}
