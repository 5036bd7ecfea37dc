/*
 * Stand-in for the providers' login sites that the web logins' pages show (Mail.ru, Twitter, Apple,
 * Crunchyroll, InfiPlay, Steam, and Facebook's login dialog): once the player signs in there as an
 * account, the site sends the page on to its callback address, computed from the page's own URL
 * (its redirect or return address, state, request token, scopes) with a token or code the login
 * servers' stand-in issued to that account (LoginEndpoints.signIn). The account is the player's id
 * at the provider. Facebook's share dialog, once the account posts there, sends the page on to its
 * redirect with the new post's id.
 */
package stub.signin;

import android.net.Uri;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.server.LoginEndpoints;

public final class LoginSites {
    /** The posts made on Facebook's share dialog, numbering the next one. */
    private static int posts;

    private LoginSites() {
    }

    /** The address the site showing the page sends it to once the account signs in there; null for no login page. */
    public static String signIn(String page, String account) {
        Uri uri = Uri.parse(page);
        Map<String, String> answer = new LinkedHashMap<>();
        switch (String.valueOf(uri.getHost())) {
            case "connect.mail.ru": // the implicit grant: the access token, its user the vid
                answer.put("access_token", LoginEndpoints.signIn(account));
                answer.put("token_type", "bearer");
                answer.put("expires_in", "86400");
                answer.put("x_mailru_vid", account);
                return authorized(uri, answer);
            case "appleid.apple.com": // a code and the ID token, its subject the account
                answer.put("code", LoginEndpoints.signIn(account));
                answer.put("id_token", LoginEndpoints.jwt(json("iss", "https://appleid.apple.com",
                        "aud", uri.getQueryParameter("client_id"), "sub", account, "email", account + "@privaterelay.appleid.com")));
                return authorized(uri, answer);
            case "sso.crunchyroll.com": // the code grant
                answer.put("code", LoginEndpoints.signIn(account));
                return authorized(uri, answer);
            case "m.facebook.com": // the login dialog: the access token, the user in the signed request
                if (!String.valueOf(uri.getPath()).endsWith("/dialog/oauth")) {
                    return null;
                }
                long now = System.currentTimeMillis() / 1000;
                answer.put("access_token", LoginEndpoints.signIn(account));
                answer.put("expires_in", "5183999");
                answer.put("data_access_expiration_time", String.valueOf(now + 7776000));
                answer.put("signed_request", signed(json("algorithm", "SHA-256", "issued_at", now, "user_id", account)));
                answer.put("graph_domain", "facebook");
                answer.put("granted_scopes", String.valueOf(uri.getQueryParameter("scope")));
                return authorized(uri, answer);
            case "api.twitter.com": // the callback the request token was asked with, and a verifier for the account
                String token = uri.getQueryParameter("oauth_token");
                String callback = LoginEndpoints.twitterCallback(token);
                answer.put("oauth_token", token);
                answer.put("oauth_verifier", LoginEndpoints.signIn(account));
                return callback == null ? null : callback + (callback.contains("?") ? "&" : "?") + query(answer);
            case "infiplay.com": // the site's own callNative address, which the game's page watches
                answer.put("id", account);
                answer.put("login", account);
                answer.put("fauth", LoginEndpoints.signIn(account));
                return uri.getScheme() + "://" + uri.getHost() + "/oauth/callNative?" + query(answer);
            case "steamcommunity.com": // OpenID 2.0's positive assertion to return_to, signed by a token for the account
                String returnTo = uri.getQueryParameter("openid.return_to");
                String id = "https://steamcommunity.com/openid/id/" + account;
                answer.put("openid.ns", "http://specs.openid.net/auth/2.0");
                answer.put("openid.mode", "id_res");
                answer.put("openid.op_endpoint", "https://steamcommunity.com/openid/login");
                answer.put("openid.claimed_id", id);
                answer.put("openid.identity", id);
                answer.put("openid.return_to", returnTo);
                answer.put("openid.response_nonce", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS) + Long.toHexString(System.nanoTime()));
                answer.put("openid.assoc_handle", "1234567890");
                answer.put("openid.signed", "signed,op_endpoint,claimed_id,identity,return_to,response_nonce,assoc_handle");
                answer.put("openid.sig", LoginEndpoints.signIn(account));
                return returnTo == null ? null : returnTo + "?" + query(answer);
            default:
                return null;
        }
    }

    /**
     * The address Facebook's share dialog (feed or share) sends the page to once the account posts
     * there: its redirect with the post's id, the account's id and the post's number; null for no
     * share dialog.
     */
    public static String post(String page, String account) {
        Uri uri = Uri.parse(page);
        String redirect = uri.getQueryParameter("redirect_uri");
        if (!"m.facebook.com".equals(uri.getHost()) || !String.valueOf(uri.getPath()).matches(".*/dialog/(feed|share)") || redirect == null) {
            return null;
        }
        return redirect + (redirect.contains("?") ? "&" : "?") + query(Collections.singletonMap("post_id", account + "_" + ++posts));
    }

    /**
     * An OAuth 2.0 authorization's answer to the page's redirect_uri with its state: in the query
     * for the code grant, in the fragment when a token comes back (or response_mode says so).
     */
    private static String authorized(Uri page, Map<String, String> answer) {
        String redirect = page.getQueryParameter("redirect_uri");
        if (redirect == null) {
            return null;
        }
        if (page.getQueryParameter("state") != null) {
            answer.put("state", page.getQueryParameter("state"));
        }
        String mode = page.getQueryParameter("response_mode");
        boolean fragment = mode == null ? !"code".equals(page.getQueryParameter("response_type")) : mode.equals("fragment");
        return redirect + (fragment ? "#" : redirect.contains("?") ? "&" : "?") + query(answer);
    }

    private static String query(Map<String, String> values) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            try {
                query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
        return query.toString();
    }

    private static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** Facebook's signed request: the digest of the payload, then the payload (URL-safe Base64, unpadded). */
    private static String signed(JSONObject payload) {
        try {
            byte[] data = payload.toString().getBytes(StandardCharsets.UTF_8);
            Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
            // Facebook signs a request with an HMAC-SHA256, keyed by the app secret, over the
            // Base64 payload. This part is instead an unkeyed SHA-256 of the raw JSON, so a check
            // with the app secret does not match it.
            return encoder.encodeToString(MessageDigest.getInstance("SHA-256").digest(data)) + "." + encoder.encodeToString(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
