/*
 * Stand-in for the SDK server's third-party account endpoints (third login, binding a third account
 * to the logged-in account, unbinding it, finding the account a third account belongs to), the
 * config's third-account blocks and bind types (addThirdConfig, called from the config), and for
 * the sign-in services the login channels call from the phone: the Huawei and Honor OAuth token
 * endpoints, WeChat's access token and user info, Yandex's user info, Facebook's Graph "me",
 * Mail.ru's users.getInfo, Twitter's OAuth 1.0a token endpoints (a request token remembers its
 * callback, where Twitter's site sends the player) and Google's revoke. Those are
 * served at "/" + their host + their path (a test routes the channels' client there); every token
 * they hand out is made from the request and remembered with its user, so a profile is answered
 * only for a token they issued (or the providers' sign-in screens and pages handed out, through
 * signIn, and a code only if the WeChat app handed it to that app, weChatCode), and always with the
 * same id for the same user. A login by code (Crunchyroll) is the account the code was handed out
 * to; Apple's code must have been handed out to the account.
 * Accounts: a third account (type, id) belongs to one game account; answers use the SDK server's
 * sign and session (GlobalEndpoints).
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class LoginEndpoints {
    static final int CODE_THIRD_INVALID = 2001;
    static final int CODE_THIRD_BOUND = 2002;
    static final int CODE_NOT_BOUND = 2003;

    /** "type:thirdId" to uid. */
    private static final Map<String, String> thirdAccounts = new HashMap<>();
    /** Provider access tokens handed out: token to the user's id at the provider. */
    private static final Map<String, String> providerTokens = new HashMap<>();
    /** Twitter's request tokens handed out: token to the callback it was asked with. */
    private static final Map<String, String> twitterCallbacks = new HashMap<>();
    private static final java.util.List<Integer> bindTypes = new java.util.ArrayList<>();
    private static final AtomicInteger nextUid = new AtomicInteger(50000);

    private LoginEndpoints() {
    }

    static void install() {
        StubServer.on("/c/api/user/third/login", LoginEndpoints::thirdLogin);
        StubServer.on("/c/api/user/guest/bind/third", LoginEndpoints::bindThird);
        StubServer.on("/c/api/user/third/unbind", LoginEndpoints::unbindThird);
        StubServer.on("/c/api/user/third/getUserInfo", LoginEndpoints::thirdUser);

        StubServer.on("/oauth-login.cloud.huawei.com/oauth2/v3/token", request -> oauthToken(request, "huawei"));
        StubServer.on("/hnoauth-login.cloud.hihonor.com/oauth2/v3/token", request -> oauthToken(request, "honor"));
        StubServer.on("/api.weixin.qq.com/sns/oauth2/access_token", LoginEndpoints::weChatToken);
        StubServer.on("/api.weixin.qq.com/sns/userinfo", LoginEndpoints::weChatUser);
        StubServer.on("/login.yandex.ru/info", LoginEndpoints::yandexUser);
        StubServer.on("/graph.facebook.com/", LoginEndpoints::facebookMe);
        StubServer.on("/www.appsmail.ru/platform/api", LoginEndpoints::mailRuUser);
        StubServer.on("/api.twitter.com/oauth/request_token", LoginEndpoints::twitterRequestToken);
        StubServer.on("/api.twitter.com/oauth/access_token", LoginEndpoints::twitterAccessToken);
        // Any request gets an empty JSON object here, unlike Google's revoke, which answers 400
        // with an error for a token it does not know.
        StubServer.on("/accounts.google.com/o/oauth2/revoke", request -> StubServer.Response.json("{}"));
    }

    /**
     * The app's third-account blocks of the SDK config (thirdAccount), each value encrypted with the
     * app's game key: the LINE channel, the Huawei client, the Google web client, the Naver ID
     * client, the InfiPlay login page, the Mail.ru, Crunchyroll, Twitter and Apple clients, the
     * Steam sign-in page and the TikTok client key (the web logins' callbacks on this server); and
     * the channels a test offers for binding (bindTypes).
     */
    static synchronized void addThirdConfig(JSONObject config, String appId, String gameKey) throws Exception {
        JSONObject third = config.getJSONObject("thirdAccount");
        third.put("line", new JSONObject().put("channelId", ServicesEndpoints.encrypt("line-" + appId, gameKey)));
        third.put("hw", new JSONObject().put("appId", ServicesEndpoints.encrypt("hw-" + appId, gameKey))
                .put("appSecret", ServicesEndpoints.encrypt("hw-secret-" + appId, gameKey))
                .put("hwRedirectUrl", ServicesEndpoints.encrypt("hms://redirect_url", gameKey)));
        if (!third.has("google")) {
            third.put("google", new JSONObject());
        }
        third.getJSONObject("google").put("webClientId", ServicesEndpoints.encrypt("google-" + appId, gameKey));
        if (!third.has("naver")) {
            third.put("naver", new JSONObject().put("clientId", ServicesEndpoints.encrypt("nid-client-" + appId, gameKey))
                    .put("appSecret", ServicesEndpoints.encrypt("nid-secret-" + appId, gameKey)));
        }
        third.put("infiplay", new JSONObject().put("loginUrl", ServicesEndpoints.encrypt("https://infiplay.com/oauth/login", gameKey)));
        String callback = StubServer.baseUrl() + "/third/callback/";
        third.put("mailru", new JSONObject().put("clientId", ServicesEndpoints.encrypt("mailru-" + appId, gameKey))
                .put("appSecret", ServicesEndpoints.encrypt("mailru-secret-" + appId, gameKey)));
        third.put("crunchyroll", new JSONObject().put("clientId", ServicesEndpoints.encrypt("cr-" + appId, gameKey))
                .put("redirectUri", ServicesEndpoints.encrypt(callback + "crunchyroll", gameKey))
                .put("loginUrl", ServicesEndpoints.encrypt("https://sso.crunchyroll.com/authorize", gameKey)));
        third.put("twitter", new JSONObject().put("appKey", ServicesEndpoints.encrypt("tw-" + appId, gameKey))
                .put("appSecret", ServicesEndpoints.encrypt("tw-secret-" + appId, gameKey))
                .put("loginUrl", ServicesEndpoints.encrypt(callback + "twitter", gameKey)));
        third.put("apple", new JSONObject().put("clientId", ServicesEndpoints.encrypt("apple-" + appId, gameKey))
                .put("loginUrl", ServicesEndpoints.encrypt("https://appleid.apple.com/auth/authorize", gameKey))
                .put("appleLoginCallbackUrl", ServicesEndpoints.encrypt(callback + "apple", gameKey)));
        third.put("steam", new JSONObject().put("loginUrl", ServicesEndpoints.encrypt("https://steamcommunity.com/openid/login"
                + "?openid.ns=" + java.net.URLEncoder.encode("http://specs.openid.net/auth/2.0", "UTF-8")
                + "&openid.mode=checkid_setup&openid.return_to=" + java.net.URLEncoder.encode(callback + "steam", "UTF-8"), gameKey)));
        third.put("tiktok", new JSONObject().put("clientKey", ServicesEndpoints.encrypt("tiktok-" + appId, gameKey)));
        config.put("bindTypes", new JSONArray(bindTypes));
    }

    /** The third-account types (server numbers) the config offers for binding. */
    public static synchronized void offerBinding(Integer... types) {
        bindTypes.clear();
        bindTypes.addAll(java.util.Arrays.asList(types));
    }

    /** The game account a third account belongs to, or null. */
    public static synchronized String accountOf(int thirdType, String thirdId) {
        return thirdAccounts.get(thirdType + ":" + thirdId);
    }

    public static synchronized void reset() {
        thirdAccounts.clear();
        providerTokens.clear();
        twitterCallbacks.clear();
        bindTypes.clear();
    }

    // ---------------------------------------------------------------- the SDK server

    /** Logs in with a third account, creating its game account the first time. */
    private static StubServer.Response thirdLogin(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_SIGN, "sign invalid", null);
        }
        String invalid = invalidThird(form);
        if (invalid != null) {
            return GlobalEndpoints.answer(CODE_THIRD_INVALID, invalid, null);
        }
        int type = Integer.parseInt(form.get("thirdType"));
        String key = type + ":" + thirdId(form);
        boolean created;
        String uid;
        synchronized (LoginEndpoints.class) {
            uid = thirdAccounts.get(key);
            created = uid == null;
            if (created) {
                uid = String.valueOf(nextUid.incrementAndGet());
                thirdAccounts.put(key, uid);
            }
        }
        return GlobalEndpoints.answer(0, "ok", withThird(GlobalEndpoints.login(uid, form.get("ndid"), created), type, form));
    }

    /** Binds a third account to the logged-in account (uidGuest/tokenGuest). */
    private static StubServer.Response bindThird(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(form.get("uidGuest"), form.get("tokenGuest"))) {
            return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_TOKEN, "token expired", null);
        }
        String invalid = invalidThird(form);
        if (invalid != null) {
            return GlobalEndpoints.answer(CODE_THIRD_INVALID, invalid, null);
        }
        int type = Integer.parseInt(form.get("thirdType"));
        String uid = form.get("uidGuest");
        synchronized (LoginEndpoints.class) {
            String owner = thirdAccounts.putIfAbsent(type + ":" + thirdId(form), uid);
            if (owner != null && !owner.equals(uid)) {
                return GlobalEndpoints.answer(CODE_THIRD_BOUND, "this account is bound to another user", null);
            }
        }
        return GlobalEndpoints.answer(0, "ok", withThird(GlobalEndpoints.login(uid, form.get("ndid"), false), type, form));
    }

    /** Unbinds the logged-in account's third account of the type. */
    private static StubServer.Response unbindThird(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String uid = form.get("uid");
        if (!GlobalEndpoints.signed(form) || !GlobalEndpoints.loggedIn(uid, form.get("token"))) {
            return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_TOKEN, "token expired", null);
        }
        String prefix = form.get("thirdType") + ":";
        synchronized (LoginEndpoints.class) {
            if (!thirdAccounts.entrySet().removeIf(e -> e.getKey().startsWith(prefix) && e.getValue().equals(uid))) {
                return GlobalEndpoints.answer(CODE_NOT_BOUND, "no account of this type is bound", null);
            }
        }
        JSONObject bean = new JSONObject().put("uid", uid).put("token", form.get("token"));
        return GlobalEndpoints.answer(0, "ok", bean);
    }

    /** The game account a third account belongs to (no uid when it belongs to none). */
    private static StubServer.Response thirdUser(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_SIGN, "sign invalid", null);
        }
        String uid = accountOf(Integer.parseInt(form.get("thirdType")), form.get("thirdId"));
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("uid", uid == null ? "" : uid)
                .put("exist", uid == null ? 0 : 1));
    }

    /** What the server needs of each type: an id (or a code) and token, and the type's own proof. */
    private static String invalidThird(Map<String, String> form) throws Exception {
        String type = form.get("thirdType");
        if (type == null || !type.matches("\\d+")) {
            return "thirdType is required";
        }
        if (empty(thirdId(form))) {
            return empty(form.get("thirdCode")) ? "thirdId is required" : "thirdCode is invalid";
        }
        if (empty(form.get("thirdAuthToken")) && empty(form.get("thirdCode"))) {
            return "thirdAuthToken is required";
        }
        switch (Integer.parseInt(type)) {
            case 2:
            case 5:
                // an id token Google's sign-in handed out, of the account named (Play Games: googleId, beside the player id)
                String google = user(form.get("thirdAuthToken"));
                return google != null && google.equals(form.get("5".equals(type) ? "googleId" : "thirdId")) ? null : "Google id token invalid";
            case 3:
                return empty(form.get("twitterTokenSecret")) ? "twitterTokenSecret is required" : null;
            case 4:
                return empty(form.get("lineIdToken")) ? "lineIdToken is required" : null;
            case 11:
                return empty(form.get("appleIdentityToken")) ? "appleIdentityToken is required"
                        : !thirdId(form).equals(user(form.get("thirdAuthToken"))) ? "thirdAuthToken is invalid" : null;
            default:
                return null;
        }
    }

    /** The third id; a login by code alone (Crunchyroll) is the account the code was handed out to. */
    private static String thirdId(Map<String, String> form) {
        String id = form.get("thirdId");
        return empty(id) && !empty(form.get("thirdCode")) ? user(form.get("thirdCode")) : id;
    }

    private static JSONObject withThird(JSONObject bean, int type, Map<String, String> form) throws Exception {
        bean.put("loginType", type);
        bean.put("username", form.getOrDefault("thirdUsername", ""));
        bean.put("avatar", form.getOrDefault("thirdAvatar", ""));
        bean.put("thirdUsers", new JSONArray().put(new JSONObject().put("thirdType", type).put("thirdId", thirdId(form))
                .put("uid", bean.get("uid")).put("username", form.getOrDefault("thirdUsername", ""))
                .put("thirdEmail", form.getOrDefault("thirdEmail", "")).put("avatar", form.getOrDefault("thirdAvatar", ""))));
        return bean;
    }

    // ---------------------------------------------------------------- the sign-in services

    /**
     * An OAuth authorization_code grant (Huawei, Honor): the user is the one the sign-in stand-in
     * made for this client id; Honor's answer carries an id_token with the profile.
     */
    private static StubServer.Response oauthToken(StubServer.Request request, String vendor) throws Exception {
        Map<String, String> form = request.form();
        // Any non-empty code and client secret pass here; only the client id shapes the user. A
        // real OAuth token endpoint rejects a code it did not issue to that client and checks the
        // secret.
        if (!"authorization_code".equals(form.get("grant_type")) || empty(form.get("code"))
                || empty(form.get("client_id")) || empty(form.get("client_secret"))) {
            return new StubServer.Response(400, "application/json", "{\"error\":\"invalid_request\"}".getBytes(StandardCharsets.UTF_8));
        }
        String client = "huawei".equals(vendor) ? "" : form.get("client_id");
        String userId = vendor + "-" + Integer.toHexString((vendor + ":" + client).hashCode());
        String accessToken = issue(userId);
        JSONObject answer = new JSONObject().put("access_token", accessToken).put("token_type", "Bearer")
                .put("expires_in", 3600).put("refresh_token", "r" + accessToken).put("scope", "openid profile email");
        if ("honor".equals(vendor)) {
            JSONObject claims = new JSONObject().put("sub", userId).put("aud", form.get("client_id"))
                    .put("display_name", vendor + " player " + client).put("email", userId + "@" + vendor + ".test")
                    .put("picture", "https://" + vendor + ".test/avatar/" + userId);
            // The id_token is unsigned (alg "none") in this stub, unlike Honor's, which is signed
            // and must be verified.
            answer.put("id_token", jwt(claims));
        }
        return StubServer.Response.json(answer);
    }

    /** WeChat's code exchange: a code WeChat handed out to this app id; the openid is its user's for the app. */
    private static StubServer.Response weChatToken(StubServer.Request request) throws Exception {
        Map<String, String> q = request.query;
        // Only the code's app id is checked here; the secret is never compared, unlike WeChat,
        // which rejects a wrong secret for the app id.
        String grant = user(q.get("code"));
        if (!"authorization_code".equals(q.get("grant_type")) || empty(q.get("appid")) || empty(q.get("secret"))
                || grant == null || !grant.startsWith(q.get("appid") + ":")) {
            return StubServer.Response.json(new JSONObject().put("errcode", 40029).put("errmsg", "invalid code"));
        }
        String openId = "o" + GlobalEndpoints.md5(grant).substring(0, 16);
        String accessToken = issue(openId);
        return StubServer.Response.json(new JSONObject().put("access_token", accessToken).put("expires_in", 7200)
                .put("refresh_token", "r" + accessToken).put("openid", openId).put("scope", "snsapi_userinfo")
                .put("unionid", "u" + openId));
    }

    private static StubServer.Response weChatUser(StubServer.Request request) throws Exception {
        String openId = user(request.query.get("access_token"));
        if (openId == null || !openId.equals(request.query.get("openid"))) {
            return StubServer.Response.json(new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential"));
        }
        return StubServer.Response.json(new JSONObject().put("openid", openId).put("nickname", "wx" + openId.substring(1, 7))
                .put("headimgurl", "https://wechat.test/head/" + openId).put("unionid", "u" + openId).put("privilege", new JSONArray()));
    }

    /** Yandex's user info for a Bearer token (the token the sign-in stand-in handed out): its user. */
    private static StubServer.Response yandexUser(StubServer.Request request) throws Exception {
        String auth = request.headers.getOrDefault("Authorization", "");
        if (!auth.startsWith("Bearer ") || auth.length() <= 7) {
            return StubServer.Response.text(401, "unauthorized");
        }
        String id = user(auth.substring(7));
        if (id == null) {
            return StubServer.Response.text(401, "unauthorized");
        }
        return StubServer.Response.json(new JSONObject().put("id", id).put("login", "ya" + id)
                .put("display_name", "Yandex " + id).put("default_email", "ya" + id + "@yandex.test")
                .put("default_avatar_id", "avatar" + id).put("is_avatar_empty", false).put("client_id", "yandex"));
    }

    /** Facebook's Graph "me" (any API version) for the access_token parameter: the user it was handed out to. */
    private static StubServer.Response facebookMe(StubServer.Request request) throws Exception {
        if (!request.path.matches("/graph\\.facebook\\.com/(v[\\d.]+/)?me")) {
            return StubServer.Response.text(404, "no endpoint for " + request.path);
        }
        String token = request.query.get("access_token");
        if (empty(token)) {
            return new StubServer.Response(400, "application/json", new JSONObject().put("error", new JSONObject()
                    .put("message", "An active access token must be used").put("type", "OAuthException").put("code", 2500))
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        String id = user(token);
        if (id == null) {
            return new StubServer.Response(400, "application/json", new JSONObject().put("error", new JSONObject()
                    .put("message", "Invalid OAuth access token").put("type", "OAuthException").put("code", 190))
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        // The email is always returned here, unlike Facebook's Graph "me", which gives only id and
        // name unless fields are asked for.
        return StubServer.Response.json(new JSONObject().put("id", id).put("name", "Facebook " + id)
                .put("email", "fb" + id + "@facebook.test"));
    }

    /** Mail.ru's users.getInfo for the session key of the implicit grant (the login page's access token): its user. */
    private static StubServer.Response mailRuUser(StubServer.Request request) throws Exception {
        Map<String, String> q = request.query;
        // The sig is only required to be non-empty in this stub, unlike Mail.ru, which checks it
        // against the request.
        if (!"users.getInfo".equals(q.get("method")) || empty(q.get("session_key")) || "null".equals(q.get("session_key"))
                || empty(q.get("sig")) || empty(q.get("app_id"))) {
            return StubServer.Response.json(new JSONObject().put("error", new JSONObject().put("error_code", 102)
                    .put("error_msg", "session key is invalid")));
        }
        String uid = user(q.get("session_key"));
        if (uid == null) {
            return StubServer.Response.json(new JSONObject().put("error", new JSONObject().put("error_code", 102)
                    .put("error_msg", "session key is invalid")));
        }
        return StubServer.Response.json(new JSONArray().put(new JSONObject().put("uid", uid).put("nick", "mail" + uid)
                .put("pic", "https://mail.test/pic/" + uid)));
    }

    private static StubServer.Response twitterRequestToken(StubServer.Request request) throws Exception {
        Map<String, String> oauth = oauthHeader(request);
        // The oauth_signature is only required to be present here, unlike Twitter, which verifies
        // the OAuth 1.0a signature.
        if (empty(oauth.get("oauth_consumer_key")) || empty(oauth.get("oauth_signature")) || empty(oauth.get("oauth_callback"))) {
            return StubServer.Response.text(401, "Bad Authentication data");
        }
        String token = "rt" + GlobalEndpoints.md5(oauth.get("oauth_nonce")).substring(0, 16);
        synchronized (LoginEndpoints.class) {
            twitterCallbacks.put(token, oauth.get("oauth_callback"));
        }
        return StubServer.Response.text(200, "oauth_token=" + token + "&oauth_token_secret=s" + token
                + "&oauth_callback_confirmed=true");
    }

    private static StubServer.Response twitterAccessToken(StubServer.Request request) throws Exception {
        Map<String, String> oauth = oauthHeader(request);
        // The signature, and whether oauth_token is a request token handed out, go unchecked here.
        // Twitter checks both, and checks that the verifier belongs to that request token.
        if (empty(oauth.get("oauth_token")) || empty(oauth.get("oauth_verifier")) || empty(oauth.get("oauth_signature"))) {
            return StubServer.Response.text(401, "Invalid request token");
        }
        String userId = user(oauth.get("oauth_verifier"));
        if (userId == null) {
            return StubServer.Response.text(401, "Invalid oauth_verifier");
        }
        String token = userId + "-" + GlobalEndpoints.md5(oauth.get("oauth_token")).substring(0, 16);
        return StubServer.Response.text(200, "oauth_token=" + token + "&oauth_token_secret=s" + token
                + "&user_id=" + userId + "&screen_name=tw" + userId);
    }

    /** Where Twitter's authenticate page sends the player for a request token it handed out (its callback), or null. */
    public static synchronized String twitterCallback(String requestToken) {
        return twitterCallbacks.get(requestToken);
    }

    private static Map<String, String> oauthHeader(StubServer.Request request) throws Exception {
        Map<String, String> params = new HashMap<>();
        String header = request.headers.getOrDefault("Authorization", "");
        if (!header.startsWith("OAuth ")) {
            return params;
        }
        for (String part : header.substring(6).split(",")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2) {
                params.put(kv[0], java.net.URLDecoder.decode(kv[1].replace("\"", ""), "UTF-8"));
            }
        }
        return params;
    }

    /**
     * A provider's token for its user, as the providers' own sign-in screens and login pages hand
     * them out (the Yandex sign-in, Facebook's login, Mail.ru's access token, Twitter's verifier,
     * Apple's and Crunchyroll's codes).
     */
    public static String signIn(String userId) {
        try {
            return issue(userId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code the WeChat app hands an app (its app id) whose sign-in its user agreed to. */
    public static String weChatCode(String user, String appId) {
        return signIn(appId + ":" + user);
    }

    private static synchronized String issue(String userId) throws Exception {
        String token = "at" + GlobalEndpoints.md5(userId + ":" + System.nanoTime()).substring(0, 24);
        providerTokens.put(token, userId);
        return token;
    }

    private static synchronized String user(String token) {
        return token == null ? null : providerTokens.get(token);
    }

    /** An unsigned JWT of the claims, as the providers' ID tokens are read here. */
    public static String jwt(JSONObject claims) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
