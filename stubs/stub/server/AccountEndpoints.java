/*
 * Stand-in for the Global SDK server's account endpoints the SDK's own screens call (/c/api/...):
 * the saved accounts' token check and token login, phone and email codes, login and bind,
 * passwords, country codes, account delete and recovery, migration (inherit) codes, share codes
 * and their devices, the account's devices (a device is the one the requests' User-Agent names),
 * QR login, legal terms and age agreement, the terms, privacy and help pages, and the
 * missing-payment report; and the account part of the config (login and reissue pay types,
 * guest login alone unless a test offers more). Requests carry the SDK's sign (GlobalEndpoints);
 * accounts log in through GlobalEndpoints' tokens, so a token these endpoints hand out works for
 * token login too, until a test lets it lapse. Passwords come RSA-encrypted with the public key
 * the config hands out (clientPublicKey). A verification code is sent only when asked for; a QR
 * code exists only once a test (or the start) issues one.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AccountEndpoints {
    static final int CODE_NO_ACCOUNT = 3001;
    static final int CODE_ACCOUNT_BOUND = 3002;

    /** Codes sent: the phone ("cc:number") or email as sent, to its code. */
    private static final Map<String, String> codes = new HashMap<>();
    /** Phone ("7:cc:number") and email ("8:email") accounts to their uid. */
    private static final Map<String, String> accounts = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, Integer> loginTypes = new HashMap<>();
    private static final Map<String, String> inheritCodes = new HashMap<>();
    private static final Set<String> deleted = new HashSet<>();
    /** Devices an account used: uid to ndid to last seen (seconds). */
    private static final Map<String, Map<String, Long>> devices = new HashMap<>();
    private static final Map<String, JSONObject> shareCodes = new HashMap<>();
    private static final Map<String, String> qrCodes = new HashMap<>();
    /** Accounts whose next token login finds the token lapsed. */
    private static final Set<String> lapsing = new HashSet<>();
    private static final List<JSONObject> payReports = new ArrayList<>();
    /** Whether a login asks accounts that haven't agreed yet for their age; the accounts that agreed. */
    private static boolean askingAge;
    private static boolean askingPassword;
    private static final Set<String> ageAgreed = new HashSet<>();
    /** APlusJapan accounts (server type 24): email to password. */
    private static final Map<String, String> apjAccounts = new HashMap<>();
    private static final AtomicInteger nextUid = new AtomicInteger(70000);
    private static final AtomicInteger nextCode = new AtomicInteger(0);
    private static String lastCode;
    /** Config values a test set: login and reissue pay types, switches (else guest login alone). */
    private static final Map<String, Object> offered = new HashMap<>();
    /** The key pair behind the config's clientPublicKey: passwords come encrypted with it. */
    private static KeyPair passwordKeys;

    private AccountEndpoints() {
    }

    static void install() {
        StubServer.on("/c/api/user/token/login", AccountEndpoints::tokenLogin);
        StubServer.on("/c/api/user/token/info", AccountEndpoints::tokenInfo);
        StubServer.on("/c/api/phone/get/sms/captchaV2", request -> sendCode(request, "phoneNumber"));
        StubServer.on("/c/api/email/captcha/getV2", request -> sendCode(request, "email"));
        StubServer.on("/c/api/phone/login", AccountEndpoints::phoneLogin);
        StubServer.on("/c/api/phone/login/password", request -> passwordLogin(request, phoneKey(request.form())));
        StubServer.on("/c/api/email/captcha/login", AccountEndpoints::emailLogin);
        StubServer.on("/c/api/email/login/password", request -> passwordLogin(request, "8:" + withGameKey(request.form(), "email")));
        StubServer.on("/c/api/phone/bind/user", request -> bind(request, phoneKey(request.form()), "smsCode"));
        StubServer.on("/c/api/email/bind/user", request -> bind(request, "8:" + withGameKey(request.form(), "email"), "captcha"));
        // the phone check gets the number and country code encrypted with the app's game key
        StubServer.on("/c/api/phone/password/exist", request -> passwordExists(request, "7:" + withGameKey(request.form(), "countryCode")
                + ":" + withGameKey(request.form(), "phoneNumber")));
        // the password check sends the address as typed, url-encoded
        StubServer.on("/c/api/email/password/exist", request -> passwordExists(request, "8:"
                + java.net.URLDecoder.decode(request.form().get("email"), "UTF-8")));
        StubServer.on("/c/api/phone/password/set", request -> setPassword(request, phoneKey(request.form()), "smsCode"));
        StubServer.on("/c/api/email/password/set", request -> setPassword(request, "8:" + withGameKey(request.form(), "email"), "captcha"));
        StubServer.on("/c/api/phone/countryCode/list", AccountEndpoints::countryCodes);
        StubServer.on("/c/api/user/delete", AccountEndpoints::deleteAccount);
        StubServer.on("/c/api/user/deleteWithoutRecovery", AccountEndpoints::deleteAccount);
        StubServer.on("/c/api/user/recover", AccountEndpoints::recover);
        StubServer.on("/c/api/user/inherit/code/create", AccountEndpoints::createInheritCode);
        StubServer.on("/c/api/user/inherit/code/login", AccountEndpoints::inheritLogin);
        StubServer.on("/c/api/user/guest/existForNdid", AccountEndpoints::guestExists);
        StubServer.on("/c/api/user/guest/deleteToUnbind", AccountEndpoints::loggedInOk);
        StubServer.on("/c/api/device/privacy/state", AccountEndpoints::privacyState);
        StubServer.on("/c/api/user/privacy/read", AccountEndpoints::privacyRead);
        StubServer.on("/c/api/user/privacy/ageAgreement", AccountEndpoints::ageAgreement);
        StubServer.on("/c/api/device/list", AccountEndpoints::deviceList);
        StubServer.on("/c/api/device/delete", AccountEndpoints::deviceDelete);
        StubServer.on("/c/api/loginShareCode/generate", AccountEndpoints::shareGenerate);
        StubServer.on("/c/api/loginShareCode/get/text", AccountEndpoints::shareText);
        StubServer.on("/c/api/loginShareCode/exist", AccountEndpoints::shareExists);
        StubServer.on("/c/api/loginShareCode/login", AccountEndpoints::shareLogin);
        StubServer.on("/c/api/loginShareCode/disable", AccountEndpoints::shareDisable);
        StubServer.on("/c/api/loginShareCode/device/list", AccountEndpoints::shareDevices);
        StubServer.on("/c/api/loginShareCode/device/disable", AccountEndpoints::shareDeviceDisable);
        StubServer.on("/c/api/loginQrcode/exist", AccountEndpoints::qrExists);
        StubServer.on("/c/api/loginQrcode/scan", AccountEndpoints::qrScan);
        StubServer.on("/c/api/order/android/reissueOrder", AccountEndpoints::reissue);
        StubServer.on("/c/api/APlusJapan/proxy", AccountEndpoints::apjProxy);
        StubServer.on("/terms/", AccountEndpoints::termsPage);
    }

    /** The public key (X.509, Base64) the client encrypts passwords with; the config hands it out. */
    public static synchronized String clientPublicKey() throws Exception {
        if (passwordKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            passwordKeys = generator.generateKeyPair();
        }
        return Base64.getEncoder().encodeToString(passwordKeys.getPublic().getEncoded());
    }

    /** The config's value under the key from now on: login or reissue pay types, a switch. */
    public static synchronized void offer(String configKey, Object value) {
        offered.put(configKey, value);
    }

    /**
     * The account settings of the config: login and reissue pay types, switches (LoginEndpoints
     * offers the bind types), and the terms, privacy and help pages this server serves.
     */
    static synchronized void addAccountConfig(JSONObject config) throws Exception {
        config.put("loginTypes", new JSONArray().put(0));
        config.put("urlProtocol", StubServer.baseUrl() + "/terms/service");
        config.put("urlPrivacy", StubServer.baseUrl() + "/terms/privacy");
        config.put("urlHelp", StubServer.baseUrl() + "/terms/help");
        for (Map.Entry<String, Object> value : offered.entrySet()) {
            config.put(value.getKey(), JSONObject.wrap(value.getValue()));
        }
    }

    /** The APlusJapan key passwords are encrypted with (the same key pair), in the config's thirdAccount, encrypted with the app's game key. */
    static void addApjConfig(JSONObject config, String gameKey) throws Exception {
        config.getJSONObject("thirdAccount").put("apjPublicKey", ServicesEndpoints.encrypt(clientPublicKey(), gameKey));
    }

    /** An APlusJapan account that exists from now on. */
    public static synchronized void apjAccount(String email, String password) {
        apjAccounts.put(email, password);
    }

    /** The account's next token login finds its token lapsed: the client's expiry code 20001. */
    public static synchronized void lapseNextTokenLogin(String uid) {
        lapsing.add(uid);
    }

    /** From now on a login asks the account for its age and agreement (the age-agreement screen) until it agreed. */
    public static synchronized void askAge() {
        askingAge = true;
    }

    /** From now on a login of a phone or email account with no password set asks it to set one (needSetPassword). */
    public static synchronized void askPassword() {
        askingPassword = true;
    }

    /** The login's needSetPassword: 1 while asking, for an account bound to a phone or email that has no password. */
    static synchronized JSONObject passwordAsked(JSONObject bean, String uid) throws Exception {
        boolean bound = accounts.entrySet().stream().anyMatch(a -> a.getValue().equals(uid) && (a.getKey().startsWith("7:") || a.getKey().startsWith("8:")));
        boolean set = passwords.keySet().stream().anyMatch(k -> uid.equals(accounts.get(k)));
        return bean.put("needSetPassword", askingPassword && bound && !set ? 1 : 0);
    }

    /** The last verification code sent (what the user reads in the SMS or email). */
    public static synchronized String lastCode() {
        return lastCode;
    }

    /** A new QR code another device shows for login; its text is what the QR image holds. */
    public static synchronized String issueQrCode() throws Exception {
        String qr = "wvqr-" + GlobalEndpoints.md5("qr:" + System.nanoTime()).substring(0, 16);
        qrCodes.put(qr, "");
        return qr;
    }

    /** The uid that confirmed the QR code's login ("" while none did), or null for an unknown code. */
    public static synchronized String qrLoginOf(String qr) {
        return qrCodes.get(qr);
    }

    public static synchronized List<JSONObject> payReports() {
        return new ArrayList<>(payReports);
    }

    public static synchronized void reset() {
        codes.clear();
        accounts.clear();
        passwords.clear();
        loginTypes.clear();
        inheritCodes.clear();
        deleted.clear();
        devices.clear();
        shareCodes.clear();
        qrCodes.clear();
        lapsing.clear();
        payReports.clear();
        askingAge = false;
        askingPassword = false;
        ageAgreed.clear();
        apjAccounts.clear();
        lastCode = null;
        offered.clear();
    }

    // ---------------------------------------------------------------- tokens, codes, login, bind

    private static StubServer.Response tokenLogin(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        synchronized (AccountEndpoints.class) {
            if (GlobalEndpoints.signed(form) && lapsing.remove(form.get("uid"))) {
                return GlobalEndpoints.answer(20001, "token expired", null);
            }
        }
        return GlobalEndpoints.tokenLogin(request);
    }

    /** Whether each saved account's token ({uid, token} list) still logs in. */
    private static StubServer.Response tokenInfo(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return bad();
        }
        JSONArray asked = new JSONArray(form.get("userTokenList"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            String uid = asked.getJSONObject(i).optString("uid");
            String token = asked.getJSONObject(i).optString("token");
            synchronized (AccountEndpoints.class) {
                list.put(new JSONObject().put("userId", uid).put("token", token)
                        .put("expire", GlobalEndpoints.loggedIn(uid, token) ? 0 : 1).put("loginType", loginTypes.getOrDefault(uid, 0)));
            }
        }
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("userTokenList", list));
    }

    private static StubServer.Response sendCode(StubServer.Request request, String field) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return bad();
        }
        String account = form.get(field);
        if (account != null && !account.isEmpty() && field.equals("email")) {
            account = withGameKey(form, field);
        } else if (field.equals("email")) {
            // no address: the code goes to the email bound to the logged-in account
            account = boundEmail(form.get("uid"), form.get("token"));
        }
        if (account == null || account.isEmpty()) {
            return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_PARAM, field + " is empty", null);
        }
        String key = field.equals("email") ? account : form.get("countryCode") + ":" + account;
        String code = String.format("%06d", (Math.abs(GlobalEndpoints.md5(key + nextCode.incrementAndGet()).hashCode())) % 1000000);
        synchronized (AccountEndpoints.class) {
            codes.put(key, code);
            lastCode = code;
        }
        // the address goes back encrypted with the game key, as the client sends it
        return GlobalEndpoints.answer(0, "ok", field.equals("email")
                ? new JSONObject().put("email", ServicesEndpoints.encrypt(account, GlobalEndpoints.gameKey(form.get("appId")))) : null);
    }

    private static StubServer.Response phoneLogin(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        return codeLogin(request, form.get("countryCode") + ":" + form.get("phoneNumber"), form.get("smsCode"), phoneKey(form), 7);
    }

    private static StubServer.Response emailLogin(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String email = withGameKey(form, "email");
        return codeLogin(request, email, form.get("captcha"), "8:" + email, 8);
    }

    /** Logs in with the code sent to the phone or email, creating the account the first time. */
    private static StubServer.Response codeLogin(StubServer.Request request, String codeKey, String code, String account, int type) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return bad();
        }
        if (!takeCode(codeKey, code)) {
            return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_CODE, "verification code is wrong", null);
        }
        String uid;
        boolean created;
        synchronized (AccountEndpoints.class) {
            uid = accounts.get(account);
            created = uid == null;
            if (created) {
                uid = String.valueOf(nextUid.incrementAndGet());
                accounts.put(account, uid);
                loginTypes.put(uid, type);
            }
        }
        return GlobalEndpoints.answer(0, "ok", bean(uid, device(request), created));
    }

    private static StubServer.Response passwordLogin(StubServer.Request request, String account) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return bad();
        }
        String uid;
        synchronized (AccountEndpoints.class) {
            uid = accounts.get(account);
            String password = passwords.get(account);
            if (uid == null || password == null || !password.equals(decrypt(form.get("password")))) {
                return GlobalEndpoints.answer(CODE_NO_ACCOUNT, "account or password is wrong", null);
            }
        }
        return GlobalEndpoints.answer(0, "ok", bean(uid, device(request), false));
    }

    /** Binds the phone or email to the logged-in account, with the code sent to it. */
    private static StubServer.Response bind(StubServer.Request request, String account, String codeField) throws Exception {
        Map<String, String> form = request.form();
        String uid = form.get("uid");
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(uid, form.get("token"))) {
            return expired();
        }
        if (!takeCode(account.substring(2), form.get(codeField))) {
            return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_CODE, "verification code is wrong", null);
        }
        synchronized (AccountEndpoints.class) {
            String owner = accounts.putIfAbsent(account, uid);
            if (owner != null && !owner.equals(uid)) {
                return GlobalEndpoints.answer(CODE_ACCOUNT_BOUND, "this account is bound to another user", null);
            }
        }
        return GlobalEndpoints.answer(0, "ok", bean(uid, device(request), false));
    }

    private static StubServer.Response passwordExists(StubServer.Request request, String account) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return bad();
        }
        boolean exists;
        synchronized (AccountEndpoints.class) {
            exists = passwords.containsKey(account);
        }
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("exist", exists ? 1 : 0).put("subCode", 0));
    }

    private static StubServer.Response setPassword(StubServer.Request request, String account, String codeField) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return bad();
        }
        if (!takeCode(account.substring(2), form.get(codeField))) {
            return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_CODE, "verification code is wrong", null);
        }
        synchronized (AccountEndpoints.class) {
            if (!accounts.containsKey(account)) {
                return GlobalEndpoints.answer(CODE_NO_ACCOUNT, "no such account", null);
            }
            String password = decrypt(form.get("password"));
            if (password == null || password.isEmpty()) {
                return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_PARAM, "password is empty", null);
            }
            passwords.put(account, password);
        }
        return GlobalEndpoints.answer(0, "ok", null);
    }

    private static StubServer.Response countryCodes(StubServer.Request request) throws Exception {
        if (!GlobalEndpoints.signed(request.form())) {
            return bad();
        }
        JSONArray list = new JSONArray();
        String[][] known = {{"+1", "United States"}, {"+81", "Japan"}, {"+82", "Korea"}, {"+86", "China"}, {"+44", "United Kingdom"}};
        for (String[] c : known) {
            list.put(new JSONObject().put("countryCode", c[0]).put("areaName", c[1]));
        }
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("codes", list));
    }

    // ---------------------------------------------------------------- account

    private static StubServer.Response deleteAccount(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String uid = form.get("uid");
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(uid, form.get("token"))) {
            return expired();
        }
        synchronized (AccountEndpoints.class) {
            deleted.add(uid);
        }
        return GlobalEndpoints.answer(0, "ok", null);
    }

    /** Restores a deleted account (any login of it answers clientDeleted 1 until then). */
    private static StubServer.Response recover(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String uid = form.get("uid");
        if (!GlobalEndpoints.signed(form)) {
            return bad();
        }
        synchronized (AccountEndpoints.class) {
            if (!deleted.remove(uid)) {
                return GlobalEndpoints.answer(CODE_NO_ACCOUNT, "account is not deleted", null);
            }
        }
        return GlobalEndpoints.answer(0, "ok", bean(uid, device(request), false));
    }

    private static StubServer.Response createInheritCode(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String uid = form.get("uid");
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(uid, form.get("token"))) {
            return expired();
        }
        String code = form.get("inheritCode");
        if (code == null || code.length() < 4 || code.length() > 8) {
            return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_PARAM, "the code must have 4 to 8 characters", null);
        }
        synchronized (AccountEndpoints.class) {
            inheritCodes.put(uid, code);
        }
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("inheritCode", code));
    }

    /** Moves the account to this device: the uid with its migration code; the code is used up. */
    private static StubServer.Response inheritLogin(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return bad();
        }
        String uid = form.get("uid");
        synchronized (AccountEndpoints.class) {
            String code = inheritCodes.get(uid);
            if (code == null || !code.equals(form.get("inheritCode"))) {
                return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_CODE, "uid or migration code is wrong", null);
            }
            inheritCodes.remove(uid);
        }
        return GlobalEndpoints.answer(0, "ok", bean(uid, device(request), false).put("loginType", 13));
    }

    private static StubServer.Response guestExists(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(form.get("uid"), form.get("token"))) {
            return expired();
        }
        boolean guest;
        synchronized (AccountEndpoints.class) {
            guest = !loginTypes.containsKey(form.get("uid"));
        }
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("exist", guest ? 1 : 0));
    }

    private static StubServer.Response loggedInOk(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(form.get("uid"), form.get("token"))) {
            return expired();
        }
        return GlobalEndpoints.answer(0, "ok", null);
    }

    // ---------------------------------------------------------------- terms

    /** A terms page (/terms/<name>): its title and a line of text. */
    private static StubServer.Response termsPage(StubServer.Request request) {
        String name = request.path.substring("/terms/".length());
        String html = "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1><p>The " + name
                + " terms of the game.</p></body></html>";
        return new StubServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The device has not agreed yet: the terms screen shows these two terms. */
    private static StubServer.Response privacyState(StubServer.Request request) throws Exception {
        if (!GlobalEndpoints.signed(request.form())) {
            return bad();
        }
        String base = StubServer.baseUrl() + "/terms/";
        JSONArray terms = new JSONArray()
                .put(new JSONObject().put("content", "Terms of Service").put("url", base + "service"))
                .put(new JSONObject().put("content", "Privacy Policy").put("url", base + "privacy"));
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("agree", 0)
                .put("privacyContractV3", terms).put("privacyContractExplain", "Please read and agree to the terms"));
    }

    /** Records the account's agreement; the age comes from the birth date or the age given. */
    private static StubServer.Response privacyRead(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(form.get("uid"), form.get("token"))) {
            return expired();
        }
        int age = 18;
        String birth = form.get("birthDate");
        if (birth != null && birth.length() >= 4) {
            age = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4));
        } else if (form.get("age") != null && !form.get("age").isEmpty()) {
            age = Integer.parseInt(form.get("age"));
        }
        synchronized (AccountEndpoints.class) {
            ageAgreed.add(form.get("uid"));
        }
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("age", age));
    }

    private static StubServer.Response ageAgreement(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return bad();
        }
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("ageAgreement", ageAgreement(form.get("countryCode"), form.get("countryName"))));
    }

    /** The country's age agreement: the birthday asked, one term to tick. */
    private static JSONObject ageAgreement(String country, String countryName) throws Exception {
        return new JSONObject()
                .put("defaultDate", "20000101").put("minDate", "19200101")
                .put("currentCountry", new JSONObject().put("type", 1).put("countryCode", country).put("countryName", countryName))
                .put("countryList", new JSONArray().put(new JSONObject().put("countryCode", country).put("countryName", countryName)))
                .put("textCheckboxList", new JSONArray().put(new JSONObject().put("id", 1).put("needCheck", 1)
                        .put("content", "I agree to the terms for " + countryName)));
    }

    // ---------------------------------------------------------------- devices and share codes

    private static StubServer.Response deviceList(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String uid = form.get("uid");
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(uid, form.get("token"))) {
            return expired();
        }
        seen(uid, device(request));
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("devices", devicesOf(uid, device(request))));
    }

    private static StubServer.Response deviceDelete(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String uid = form.get("uid");
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(uid, form.get("token"))) {
            return expired();
        }
        synchronized (AccountEndpoints.class) {
            Map<String, Long> used = devices.get(uid);
            if (used == null || used.remove(form.get("ndid")) == null) {
                return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_PARAM, "no such device", null);
            }
        }
        return GlobalEndpoints.answer(0, "ok", null);
    }

    /** A share code for the account: used by up to deviceCountMax devices until it expires. */
    private static StubServer.Response shareGenerate(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String uid = form.get("uid");
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(uid, form.get("token"))) {
            return expired();
        }
        long seconds = Long.parseLong(form.get("expireTimeFromNow"));
        String code = GlobalEndpoints.md5("share:" + uid + System.nanoTime()).substring(0, 8).toUpperCase();
        JSONObject share = new JSONObject().put("shareCode", code)
                .put("imageUrl", StubServer.baseUrl() + "/share/" + code + ".png")
                .put("expireTime", System.currentTimeMillis() / 1000 + seconds)
                .put("deviceCountMax", Long.parseLong(form.get("deviceCountMax")))
                .put("deviceCountUsed", 0);
        synchronized (AccountEndpoints.class) {
            shareCodes.values().removeIf(s -> uid.equals(s.optString("uid")));
            shareCodes.put(code, new JSONObject(share.toString()).put("uid", uid).put("devices", new JSONArray()));
        }
        return GlobalEndpoints.answer(0, "ok", share);
    }

    private static StubServer.Response shareText(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String uid = form.get("uid");
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(uid, form.get("token"))) {
            return expired();
        }
        JSONObject share = shareOf(uid);
        if (share == null) {
            return GlobalEndpoints.answer(CODE_NO_ACCOUNT, "no share code", null);
        }
        JSONObject shown = new JSONObject(share.toString());
        shown.remove("uid");
        shown.remove("devices");
        return GlobalEndpoints.answer(0, "ok", shown);
    }

    private static StubServer.Response shareExists(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String uid = form.get("uid");
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(uid, form.get("token"))) {
            return expired();
        }
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("exist", shareOf(uid) == null ? 0 : 1));
    }

    private static StubServer.Response shareLogin(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return bad();
        }
        String uid;
        synchronized (AccountEndpoints.class) {
            JSONObject share = shareCodes.get(form.get("shareCode"));
            if (share == null || share.getLong("expireTime") < System.currentTimeMillis() / 1000) {
                return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_CODE, "share code is invalid", null);
            }
            JSONArray used = share.getJSONArray("devices");
            String ndid = device(request);
            if (!used.toString().contains(JSONObject.quote(String.valueOf(ndid)))) {
                if (used.length() >= share.getLong("deviceCountMax")) {
                    return GlobalEndpoints.answer(GlobalEndpoints.CODE_USED_CODE, "share code has no uses left", null);
                }
                used.put(ndid);
                share.put("deviceCountUsed", used.length());
            }
            uid = share.getString("uid");
        }
        return GlobalEndpoints.answer(0, "ok", bean(uid, device(request), false).put("loginType", 18));
    }

    private static StubServer.Response shareDisable(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String uid = form.get("uid");
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(uid, form.get("token"))) {
            return expired();
        }
        synchronized (AccountEndpoints.class) {
            shareCodes.values().removeIf(s -> uid.equals(s.optString("uid")));
        }
        return GlobalEndpoints.answer(0, "ok", null);
    }

    private static StubServer.Response shareDevices(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String uid = form.get("uid");
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(uid, form.get("token"))) {
            return expired();
        }
        JSONArray list = new JSONArray();
        JSONObject share = shareOf(uid);
        if (share != null) {
            JSONArray used = share.getJSONArray("devices");
            for (int i = 0; i < used.length(); i++) {
                list.put(device(used.getString(i), System.currentTimeMillis() / 1000, device(request)));
            }
        }
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("devices", list));
    }

    private static StubServer.Response shareDeviceDisable(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String uid = form.get("uid");
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(uid, form.get("token"))) {
            return expired();
        }
        synchronized (AccountEndpoints.class) {
            JSONObject share = shareOf(uid);
            JSONArray used = share == null ? new JSONArray() : share.getJSONArray("devices");
            for (int i = 0; i < used.length(); i++) {
                if (used.getString(i).equals(form.get("disableNdid"))) {
                    used.remove(i);
                    return GlobalEndpoints.answer(0, "ok", null);
                }
            }
        }
        return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_PARAM, "no such device", null);
    }

    // ---------------------------------------------------------------- QR login, pay report

    private static StubServer.Response qrExists(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return bad();
        }
        boolean exists;
        synchronized (AccountEndpoints.class) {
            exists = "".equals(qrCodes.get(form.get("loginQrcode")));
        }
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("exist", exists ? 1 : 0));
    }

    /** The logged-in account confirms the login the QR code asks for; a code is used once. */
    private static StubServer.Response qrScan(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String uid = form.get("userId");
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(uid, form.get("token"))) {
            return expired();
        }
        synchronized (AccountEndpoints.class) {
            if (!"".equals(qrCodes.get(form.get("loginQrcode")))) {
                return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_CODE, "QR code is invalid", null);
            }
            qrCodes.put(form.get("loginQrcode"), uid);
        }
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("loginQrcode", form.get("loginQrcode")).put("userId", uid));
    }

    /** A missing payment reported by the user: its store and order number. */
    private static StubServer.Response reissue(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(form.get("userId"), form.get("token"))) {
            return expired();
        }
        String order = form.get("thirdOrderId");
        if (order == null || order.trim().isEmpty()) {
            return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_PARAM, "order number is empty", null);
        }
        synchronized (AccountEndpoints.class) {
            payReports.add(new JSONObject().put("uid", form.get("userId")).put("payType", form.get("payType")).put("order", order));
        }
        return GlobalEndpoints.answer(0, "ok", null);
    }

    /** The APlusJapan service behind the SDK server's proxy: its email and password login (passport_login). */
    private static StubServer.Response apjProxy(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return bad();
        }
        if (!"/api/user/v1/passport_login".equals(form.get("apjHttpPath"))) {
            return apj(404, "unknown path " + form.get("apjHttpPath"), null);
        }
        JSONObject body = new JSONObject(form.get("apjHttpBody"));
        String email = body.optString("email");
        synchronized (AccountEndpoints.class) {
            String password = apjAccounts.get(email);
            if (password == null || !password.equals(decrypt(body.optString("password")))) {
                return apj(1001, "email or password is wrong", null);
            }
        }
        return apj(0, "ok", new JSONObject().put("userId", "apj-" + GlobalEndpoints.md5(email).substring(0, 10))
                .put("accessToken", GlobalEndpoints.md5("apj:" + email + System.nanoTime())).put("userEmail", email)
                .put("isNeedVerifyCode", 0).put("userStatus", 1));
    }

    private static StubServer.Response apj(int code, String message, JSONObject data) throws Exception {
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("apjHttpResBody",
                new JSONObject().put("code", code).put("msg", message).put("data", data == null ? JSONObject.NULL : data)));
    }

    // ---------------------------------------------------------------- helpers

    /** A login of the account on the device: a new token, its type and binding, deleted or not. */
    private static JSONObject bean(String uid, String ndid, boolean created) throws Exception {
        JSONObject bean = GlobalEndpoints.login(uid, ndid, created);
        seen(uid, ndid);
        synchronized (AccountEndpoints.class) {
            bean.put("loginType", loginTypes.getOrDefault(uid, 0));
            bean.put("clientDeleted", deleted.contains(uid) ? 1 : 0);
            bean.put("passwordExist", passwords.keySet().stream().anyMatch(k -> uid.equals(accounts.get(k))) ? 1 : 0);
            passwordAsked(bean, uid);
            JSONArray bound = new JSONArray();
            for (Map.Entry<String, String> account : accounts.entrySet()) {
                if (account.getValue().equals(uid)) {
                    bound.put(new JSONObject().put("uid", uid).put("thirdType", Integer.parseInt(account.getKey().substring(0, 1)))
                            .put("thirdId", account.getKey().substring(2)).put("username", account.getKey().substring(2)));
                    if (account.getKey().startsWith("7:")) {
                        String[] phone = account.getKey().split(":", 3);
                        bean.put("countryCode", phone[1]).put("phoneNumber", phone[2]);
                    }
                }
            }
            bean.put("thirdUsers", bound);
        }
        boolean askAge;
        synchronized (AccountEndpoints.class) {
            askAge = askingAge && !ageAgreed.contains(uid);
        }
        bean.put("userPrivacyMap", askAge ? new JSONObject().put("ageAgreement", ageAgreement("US", "United States")) : new JSONObject());
        return bean;
    }

    private static synchronized boolean takeCode(String key, String code) {
        return code != null && code.equals(codes.get(key)) && codes.remove(key) != null;
    }

    /**
     * The device a request comes from: the SDK's requests carry no device id, so it is the one
     * their User-Agent names.
     */
    private static String device(StubServer.Request request) throws Exception {
        return GlobalEndpoints.md5(request.headers.getOrDefault("User-Agent", "")).substring(0, 16);
    }

    private static synchronized void seen(String uid, String ndid) {
        if (uid != null && ndid != null) {
            devices.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(ndid, System.currentTimeMillis() / 1000);
        }
    }

    private static synchronized JSONArray devicesOf(String uid, String self) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Long> d : devices.getOrDefault(uid, new LinkedHashMap<>()).entrySet()) {
            list.put(device(d.getKey(), d.getValue(), self));
        }
        return list;
    }

    private static JSONObject device(String ndid, long lastSeen, String self) throws Exception {
        return new JSONObject().put("ndid", ndid).put("deviceName", "Device " + ndid.substring(0, Math.min(6, ndid.length())))
                .put("lastLoginTime", lastSeen).put("osType", 2).put("isSelf", ndid.equals(self) ? 1 : 0);
    }

    private static synchronized JSONObject shareOf(String uid) {
        for (JSONObject share : shareCodes.values()) {
            if (uid.equals(share.optString("uid"))) {
                return share;
            }
        }
        return null;
    }

    /** The password as typed, from its encrypted form (null when it can't be read). */
    private static String decrypt(String encrypted) {
        try {
            clientPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, passwordKeys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static synchronized String boundEmail(String uid, String token) {
        if (!GlobalEndpoints.loggedIn(uid, token)) {
            return null;
        }
        for (Map.Entry<String, String> account : accounts.entrySet()) {
            if (account.getKey().startsWith("8:") && account.getValue().equals(uid)) {
                return account.getKey().substring(2);
            }
        }
        return null;
    }

    /** A form value the client encrypted with the app's game key (AES, ECB), as typed. */
    private static String withGameKey(Map<String, String> form, String field) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] key = GlobalEndpoints.gameKey(form.get("appId")).getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, key.length <= 16 ? 16 : key.length <= 24 ? 24 : 32), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(form.get(field))), StandardCharsets.UTF_8);
    }

    private static String phoneKey(Map<String, String> form) {
        return "7:" + form.get("countryCode") + ":" + form.get("phoneNumber");
    }

    private static StubServer.Response bad() throws Exception {
        return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_SIGN, "sign invalid", null);
    }

    private static StubServer.Response expired() throws Exception {
        return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_TOKEN, "token expired", null);
    }
}
