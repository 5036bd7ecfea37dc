/*
 * Stand-in for the Global SDK's own servers (the SDK server's /c/api and the gift-code server's
 * /gc/api): the config (POST /c/api/config/getV2), accounts (guest, token login, logout, the
 * device's token list), IP location, translation, announcements, redeem codes and roles, CDK
 * activation and the IP platform. Every request must carry the SDK's sign (MD5 of the form's
 * values sorted by key, then the app's game_key) for an app this server knows; answers are
 * {code, message, result} with code 0 on success. Redeem codes, CDKs and announcements exist
 * only once a test (or the start) registers them.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class GlobalEndpoints {
    static final int CODE_BAD_SIGN = 1001;
    static final int CODE_BAD_TOKEN = 1002;
    static final int CODE_BAD_CODE = 1003;
    static final int CODE_USED_CODE = 1004;
    static final int CODE_BAD_PARAM = 1005;

    /** The apps this server serves: app id to its game_key (the sign's secret). */
    private static final Map<String, String> gameKeys = new HashMap<>();
    /** Live tokens: token to uid. */
    private static final Map<String, String> tokens = new HashMap<>();
    /** Accounts that logged in on a device: ndid to uids, latest last. */
    private static final Map<String, List<String>> deviceAccounts = new HashMap<>();
    private static final Set<String> redeemCodes = new HashSet<>();
    private static final Set<String> redeemed = new HashSet<>();
    private static final Set<String> cdks = new HashSet<>();
    private static final Set<String> activatedUids = new HashSet<>();
    private static final List<JSONObject> announcements = new ArrayList<>();
    private static final AtomicInteger nextUid = new AtomicInteger(10000);

    static {
        gameKeys.put("100001", "wvGameKey1000001");
        gameKeys.put("100002", "wvGameKey1000002");
    }

    private GlobalEndpoints() {
    }

    static void install() {
        StubServer.on("/c/api/config/getV2", GlobalEndpoints::config);
        StubServer.on("/c/api/user/guest/newV2", GlobalEndpoints::newGuest);
        StubServer.on("/c/api/user/guest/loginV2", GlobalEndpoints::tokenLogin);
        StubServer.on("/c/api/user/token/login", GlobalEndpoints::tokenLogin);
        StubServer.on("/c/api/user/token/delete", GlobalEndpoints::logout);
        StubServer.on("/c/api/user/token/list", GlobalEndpoints::tokenList);
        StubServer.on("/c/api/user/event/log/get", GlobalEndpoints::eventLog);
        StubServer.on("/c/api/ip/getData", GlobalEndpoints::location);
        StubServer.on("/c/api/ip/platform", GlobalEndpoints::platform);
        StubServer.on("/c/api/translation/proxy", GlobalEndpoints::translate);
        StubServer.on("/c/api/announcement/list", GlobalEndpoints::announcementList);
        StubServer.on("/gc/api/get/roles", GlobalEndpoints::roles);
        StubServer.on("/gc/api/redeemCode/verify", GlobalEndpoints::redeem);
        StubServer.on("/c/api/activateCode/device/kg", GlobalEndpoints::activationSwitch);
        StubServer.on("/c/api/activateCode/activate", GlobalEndpoints::activate);
    }

    /** Makes a redeem code valid (once). */
    public static synchronized void addRedeemCode(String code) {
        redeemCodes.add(code);
    }

    /** Whether addRedeemCode made the code valid: the Activity SDK's gift-code server (DfgaEndpoints) knows the same codes. */
    static synchronized boolean isRedeemCode(String code) {
        return redeemCodes.contains(code);
    }

    /** Makes an activation code (CDK) valid. */
    public static synchronized void addCdk(String cdk) {
        cdks.add(cdk);
    }

    /** Publishes an announcement: showtimeType 1 before login, 2 after login. */
    public static synchronized void announce(int showtimeType, String title, String content) throws Exception {
        JSONObject bean = new JSONObject();
        bean.put("showtimeType", showtimeType);
        bean.put("showType", 1);
        bean.put("title", title);
        bean.put("content", content);
        bean.put("startTime", 0);
        bean.put("endTime", Integer.MAX_VALUE);
        announcements.add(bean);
    }

    public static synchronized void reset() {
        tokens.clear();
        deviceAccounts.clear();
        redeemCodes.clear();
        redeemed.clear();
        cdks.clear();
        activatedUids.clear();
        announcements.clear();
    }

    private static StubServer.Response config(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!signed(form)) {
            return answer(CODE_BAD_SIGN, "sign invalid", null);
        }
        String appId = form.get("appId");
        JSONObject config = new JSONObject();
        // the client keeps using this server: it is the first of the domains it is sent
        config.put("domains", new JSONArray().put(StubServer.baseUrl()));
        config.put("languages", new JSONArray().put("en").put("zh-TW").put("ko").put("ja"));
        config.put("languageDefault", "en");
        AccountEndpoints.addAccountConfig(config);
        config.put("timestamp", System.currentTimeMillis() / 1000);
        config.put("translationType", "google");
        config.put("networkTimeout", 5);
        config.put("customerServiceType", 2);
        config.put("customerServiceUrl", StubServer.baseUrl() + "/cs");
        WebEndpoints.addCustomerServiceConfig(config, appId);
        config.put("adidFacebook", appId);
        config.put("appsFlyerConfig", new JSONObject().put("devKey", "afDevKeyStandIn"));
        config.put("thirdAccount", new JSONObject());
        AccountEndpoints.addApjConfig(config, gameKeys.get(appId));
        CommunityEndpoints.addNaverConfig(config, appId, gameKeys.get(appId));
        config.put("clientPublicKey", AccountEndpoints.clientPublicKey());
        ServicesEndpoints.addConfig(config, appId, gameKeys.get(appId));
        // app-review mode ("examinStatus") for the apps whose id ends in 2
        config.put("shkg", appId != null && appId.endsWith("2") ? 1 : 0);
        PayChannelEndpoints.addPayConfig(config, appId, gameKeys.get(appId));
        LoginEndpoints.addThirdConfig(config, appId, gameKeys.get(appId));
        return answer(0, "ok", config);
    }

    private static StubServer.Response newGuest(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!signed(form)) {
            return answer(CODE_BAD_SIGN, "sign invalid", null);
        }
        if (!ServicesEndpoints.captchaOk(form)) {
            return answer(ServicesEndpoints.CODE_ROBOT, "robot check failed", null);
        }
        String uid = String.valueOf(nextUid.incrementAndGet());
        return answer(0, "ok", login(uid, form.get("ndid"), true));
    }

    static StubServer.Response tokenLogin(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!signed(form)) {
            return answer(CODE_BAD_SIGN, "sign invalid", null);
        }
        String uid = form.get("uid");
        synchronized (GlobalEndpoints.class) {
            if (uid == null || !uid.equals(tokens.remove(form.get("token")))) {
                return answer(20001, "token expired", null); // the client's code for an expired token
            }
        }
        return answer(0, "ok", AccountEndpoints.passwordAsked(login(uid, form.get("ndid"), false), uid));
    }

    private static StubServer.Response logout(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!signed(form)) {
            return answer(CODE_BAD_SIGN, "sign invalid", null);
        }
        synchronized (GlobalEndpoints.class) {
            String uid = form.get("uid");
            if (uid == null || !uid.equals(tokens.remove(form.get("token")))) {
                return answer(CODE_BAD_TOKEN, "token expired", null);
            }
        }
        return answer(0, "ok", null);
    }

    private static StubServer.Response tokenList(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!signed(form)) {
            return answer(CODE_BAD_SIGN, "sign invalid", null);
        }
        JSONArray list = new JSONArray();
        synchronized (GlobalEndpoints.class) {
            List<String> uids = deviceAccounts.getOrDefault(form.get("ndid"), new ArrayList<>());
            for (Map.Entry<String, String> token : tokens.entrySet()) {
                if (uids.contains(token.getValue())) {
                    list.put(new JSONObject().put("uid", Integer.parseInt(token.getValue()))
                            .put("token", token.getKey()).put("loginType", 0)
                            .put("username", "").put("lastLoginTime", System.currentTimeMillis() / 1000)
                            .put("loginCount", 1));
                }
            }
        }
        return answer(0, "ok", new JSONObject().put("tokens", list));
    }

    private static StubServer.Response eventLog(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!signed(form) || !loggedIn(form.get("uid"), form.get("token"))) {
            return answer(CODE_BAD_TOKEN, "token expired", null);
        }
        return answer(0, "ok", new JSONObject().put("eventsUnLogged", new JSONArray()));
    }

    /** The client's address: a loopback client is in no country. */
    private static StubServer.Response location(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!signed(form)) {
            return answer(CODE_BAD_SIGN, "sign invalid", null);
        }
        JSONObject result = new JSONObject();
        result.put("ip", "127.0.0.1");
        result.put("country", "");
        result.put("countryAbbr", "");
        result.put("countryCode", "");
        result.put("province", "");
        result.put("city", "");
        return answer(0, "ok", result);
    }

    /** The platform of the app's store (the first digit of the app id: 1 global, 2 Taiwan). */
    private static StubServer.Response platform(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!signed(form)) {
            return answer(CODE_BAD_SIGN, "sign invalid", null);
        }
        String appId = form.get("appId");
        return answer(0, "ok", new JSONObject().put("platform", appId.startsWith("2") ? "twp" : "global"));
    }

    /** A stand-in translation: the text marked with the language it was asked in. */
    private static StubServer.Response translate(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!signed(form)) {
            return answer(CODE_BAD_SIGN, "sign invalid", null);
        }
        String text = form.get("textFrom");
        String to = form.get("langTo");
        if (text == null || text.isEmpty() || to == null || to.isEmpty()) {
            return answer(CODE_BAD_PARAM, "textFrom and langTo are required", null);
        }
        JSONObject result = new JSONObject();
        result.put("langFrom", "auto");
        result.put("langTo", to);
        result.put("textFrom", text);
        result.put("textTo", "[" + to + "] " + text);
        result.put("translationType", form.get("translationType"));
        return answer(0, "ok", result);
    }

    private static StubServer.Response announcementList(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!signed(form)) {
            return answer(CODE_BAD_SIGN, "sign invalid", null);
        }
        String showtimeType = form.get("showtimeType");
        JSONArray list = new JSONArray();
        synchronized (GlobalEndpoints.class) {
            for (JSONObject bean : announcements) {
                if (String.valueOf(bean.getInt("showtimeType")).equals(showtimeType)) {
                    list.put(bean);
                }
            }
        }
        return answer(0, "ok", new JSONObject().put("announcements", list));
    }

    /** One role per account and server. */
    private static StubServer.Response roles(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!signed(form) || !loggedIn(form.get("userId"), form.get("token"))) {
            return answer(CODE_BAD_TOKEN, "token expired", null);
        }
        String uid = form.get("userId");
        String serverId = form.get("serverId");
        JSONObject role = new JSONObject();
        role.put("userId", uid);
        role.put("roleId", uid + "-" + serverId);
        role.put("roleName", "role" + uid);
        role.put("serverId", serverId);
        role.put("serverName", "server " + serverId);
        role.put("lev", 1);
        return answer(0, "ok", new JSONArray().put(role));
    }

    private static StubServer.Response redeem(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!signed(form) || !loggedIn(form.get("userId"), form.get("token"))) {
            return answer(CODE_BAD_TOKEN, "token expired", null);
        }
        String code = form.get("redeemCode");
        synchronized (GlobalEndpoints.class) {
            if (!redeemCodes.contains(code)) {
                return answer(CODE_BAD_CODE, "invalid code", null);
            }
            if (!redeemed.add(code)) {
                return answer(CODE_USED_CODE, "code already used", null);
            }
        }
        return answer(0, "ok", null);
    }

    /** The activation switch: open (kg 1) until the account is activated. */
    private static StubServer.Response activationSwitch(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!signed(form) || !loggedIn(form.get("uid"), form.get("token"))) {
            return answer(CODE_BAD_TOKEN, "token expired", null);
        }
        synchronized (GlobalEndpoints.class) {
            int kg = activatedUids.contains(form.get("uid")) ? 0 : 1;
            return answer(0, "ok", new JSONObject().put("kg", kg).put("openType", 1).put("alertMessage", ""));
        }
    }

    private static StubServer.Response activate(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!signed(form) || !loggedIn(form.get("uid"), form.get("token"))) {
            return answer(CODE_BAD_TOKEN, "token expired", null);
        }
        synchronized (GlobalEndpoints.class) {
            if (!cdks.remove(form.get("activateCode"))) {
                return answer(CODE_BAD_CODE, "invalid activation code", null);
            }
            activatedUids.add(form.get("uid"));
        }
        return answer(0, "ok", new JSONObject().put("successMessage", "activated " + form.get("uid")));
    }

    /** A new token for the account; the device (ndid) remembers the account. */
    static synchronized JSONObject login(String uid, String ndid, boolean created) throws Exception {
        String token = md5(uid + ":" + System.nanoTime());
        tokens.put(token, uid);
        if (ndid != null) {
            List<String> uids = deviceAccounts.computeIfAbsent(ndid, k -> new ArrayList<>());
            uids.remove(uid);
            uids.add(uid);
        }
        JSONObject bean = new JSONObject();
        bean.put("uid", uid);
        bean.put("token", token);
        bean.put("loginType", 0);
        bean.put("username", "");
        bean.put("createTime", System.currentTimeMillis() / 1000);
        bean.put("isNewCreate", created ? 1 : 0);
        bean.put("age", 18);
        return bean;
    }

    /** The app's game key, which signs its requests and encrypts some of their values. */
    static String gameKey(String appId) {
        return gameKeys.get(appId);
    }

    static synchronized boolean loggedIn(String uid, String token) {
        return uid != null && uid.equals(tokens.get(token));
    }

    /** The SDK's sign: MD5 hex of the values sorted by key, then the app's game_key. */
    static boolean signed(Map<String, String> form) throws Exception {
        String key = gameKeys.get(form.get("appId"));
        String sign = form.get("sign");
        if (key == null || sign == null) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(e.getValue());
            }
        }
        return sign.equals(md5(text.append(key).toString()));
    }

    static String md5(String text) throws Exception {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
        return String.format("%032x", new BigInteger(1, digest));
    }

    static StubServer.Response answer(int code, String message, Object result) throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("message", message);
        json.put("result", result == null ? JSONObject.NULL : result);
        return StubServer.Response.json(json);
    }
}
