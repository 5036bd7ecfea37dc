/*
 * Stand-in for the Global SDK server's service endpoints: the device's push setting and role
 * report (POST /c/api/device/openPush/state, /c/api/device/update/role) and the robot check that
 * turns a reCAPTCHA token into the captcha key and code the guest, phone and email requests carry
 * (POST /c/api/check/robot/google/captcha/v3 and /v2). Requests carry the SDK's sign, as for
 * GlobalEndpoints. A v3 token is accepted when it names a site key and the "login" action; v2
 * (the checkbox) is asked for only for site keys that a test marks as suspicious. For the apps a
 * test (or the start) puts behind the robot check, the config turns the check on for the phone,
 * email, guest and new-guest scenes with the app's site keys (encrypted with its game key), and a
 * new guest needs a captcha key and code handed out here, each pair good once. For the apps a test
 * gives push terms, the config carries them (the terms screen comes before push registration);
 * for the apps a test has report role logins, it turns the daily role-login report on with the
 * test's interval.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ServicesEndpoints {
    static final int CODE_ROBOT = 1101;

    /** Push switch per app install (the requests name no device): 1 on, 0 off; on until reported. */
    private static final Map<String, Integer> openPush = new HashMap<>();
    /** The last role each account reported: uid to "roleId/serverId". */
    private static final Map<String, String> roles = new HashMap<>();
    /** Captcha keys handed out, with their codes. */
    private static final Map<String, String> captchas = new HashMap<>();
    private static final Set<String> suspiciousKeys = new HashSet<>();
    /** Apps whose requests go through the robot check. */
    private static final Set<String> captchaApps = new HashSet<>();
    /** Push terms per app. */
    private static final Map<String, String> pushTerms = new HashMap<>();
    /** Role-login report interval (ms) per app. */
    private static final Map<String, Integer> roleLoginIntervals = new HashMap<>();

    private ServicesEndpoints() {
    }

    static void install() {
        StubServer.on("/c/api/device/openPush/state", ServicesEndpoints::pushState);
        StubServer.on("/c/api/device/update/role", ServicesEndpoints::updateRole);
        StubServer.on("/c/api/check/robot/google/captcha/v3", ServicesEndpoints::captchaV3);
        StubServer.on("/c/api/check/robot/google/captcha/v2", ServicesEndpoints::captchaV2);
    }

    /** Puts the app's phone, email, guest and new-guest requests behind the robot check. */
    public static synchronized void requireCaptcha(String appId) {
        captchaApps.add(appId);
    }

    /** Gives the app push terms the user must agree to before push registration. */
    public static synchronized void pushTerms(String appId, String terms) {
        pushTerms.put(appId, terms);
    }

    /** Turns the app's daily role-login report on, first due after the interval. */
    public static synchronized void reportRoleLogins(String appId, int intervalMillis) {
        roleLoginIntervals.put(appId, intervalMillis);
    }

    /** Makes the robot check ask for the v2 checkbox for tokens of this site key. */
    public static synchronized void markSuspicious(String siteKey) {
        suspiciousKeys.add(siteKey);
    }

    /** True when the key and code are a pair this server handed out. */
    public static synchronized boolean captchaPassed(String captchaKey, String captchaCode) {
        return captchaKey != null && captchaCode != null && captchaCode.equals(captchas.get(captchaKey));
    }

    /** The role an account reported last ("roleId/serverId"), or null. */
    public static synchronized String reportedRole(String uid) {
        return roles.get(uid);
    }

    public static synchronized void reset() {
        openPush.clear();
        roles.clear();
        captchas.clear();
        suspiciousKeys.clear();
        captchaApps.clear();
        pushTerms.clear();
        roleLoginIntervals.clear();
    }

    /** The config's services part: push terms, role-login report, and the robot check. */
    static synchronized void addConfig(JSONObject config, String appId, String gameKey) throws Exception {
        if (pushTerms.containsKey(appId)) {
            config.put("pushContract", new JSONObject().put("content", pushTerms.get(appId)));
        }
        if (roleLoginIntervals.containsKey(appId)) {
            config.put("kgRoleLoginLog", 1).put("roleLoginLogInterval", roleLoginIntervals.get(appId));
        }
        if (!captchaApps.contains(appId)) {
            return;
        }
        config.put("kgGoogleCaptcha", new JSONArray().put(1).put(2).put(3).put(4));
        JSONObject third = config.optJSONObject("thirdAccount");
        if (third == null) {
            third = new JSONObject();
            config.put("thirdAccount", third);
        }
        third.put("google", new JSONObject()
                .put("captchaClientKeyV2", encrypt("siteKeyV2-" + appId, gameKey))
                .put("captchaClientKeyV3", encrypt("siteKeyV3-" + appId, gameKey)));
    }

    /** True when the app needs no robot check or the form carries a pair handed out here (used up). */
    static synchronized boolean captchaOk(Map<String, String> form) {
        if (!captchaApps.contains(form.get("appId"))) {
            return true;
        }
        String key = form.get("captchaKey");
        if (!captchaPassed(key, form.get("captchaCode"))) {
            return false;
        }
        captchas.remove(key);
        return true;
    }

    /** The config cipher: Base64 AES-ECB with the key text zero-padded to 16, 24 or 32 bytes. */
    static String encrypt(String text, String key) throws Exception {
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        byte[] fitted = java.util.Arrays.copyOf(raw, raw.length <= 16 ? 16 : raw.length <= 24 ? 24 : 32);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fitted, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static StubServer.Response pushState(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_SIGN, "sign invalid", null);
        }
        int state;
        synchronized (ServicesEndpoints.class) {
            state = openPush.getOrDefault(form.get("appId"), 1);
        }
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("openPush", state));
    }

    private static StubServer.Response updateRole(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_SIGN, "sign invalid", null);
        }
        String push = form.get("openPush");
        if (push != null && !push.equals("0") && !push.equals("1")) {
            return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_PARAM, "openPush invalid", null);
        }
        synchronized (ServicesEndpoints.class) {
            if (push != null) {
                openPush.put(form.get("appId"), Integer.parseInt(push));
            }
            String roleId = form.get("gameRoleId");
            String uid = form.get("uid");
            if (uid != null && !uid.isEmpty() && roleId != null && !roleId.isEmpty()) {
                roles.put(uid, roleId + "/" + form.get("gameServerId"));
            }
        }
        return GlobalEndpoints.answer(0, "ok", null);
    }

    private static StubServer.Response captchaV3(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_SIGN, "sign invalid", null);
        }
        String[] claims = decode(form.get("googleCaptchaToken"));
        // a token names the app, the site key, the action and a nonce
        if (claims == null || claims.length != 4 || claims[1].isEmpty() || !claims[2].equals("login")) {
            return GlobalEndpoints.answer(CODE_ROBOT, "robot check failed", null);
        }
        synchronized (ServicesEndpoints.class) {
            if (suspiciousKeys.contains(claims[1])) {
                return GlobalEndpoints.answer(0, "ok", new JSONObject().put("showV2", 1));
            }
        }
        return GlobalEndpoints.answer(0, "ok", issue(form.get("googleCaptchaToken"), form.get("type")));
    }

    private static StubServer.Response captchaV2(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_SIGN, "sign invalid", null);
        }
        String token = form.get("googleCaptchaToken");
        if (token == null || token.isEmpty()) {
            return GlobalEndpoints.answer(CODE_ROBOT, "robot check failed", null);
        }
        return GlobalEndpoints.answer(0, "ok", issue(token, form.get("type")));
    }

    /** A key and code for the scene (type) the token was checked for. */
    private static synchronized JSONObject issue(String token, String type) throws Exception {
        String key = GlobalEndpoints.md5(token + ":" + type);
        String code = GlobalEndpoints.md5(key + ":" + System.nanoTime()).substring(0, 6);
        captchas.put(key, code);
        return new JSONObject().put("captchaKey", key).put("captchaCode", code).put("showV2", 0);
    }

    private static String[] decode(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        try {
            String text = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
            return text.split("\\|", -1);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
