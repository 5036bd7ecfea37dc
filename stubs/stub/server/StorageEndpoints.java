/*
 * Stand-in for the storage servers (a game's servers): the storage API (rules, temporary
 * credentials, encryption rules, path rules, asset records, the image check) and the object storage
 * itself, which keeps what is put and serves it back (a signed request only when its signature
 * holds), and the signature the game's server gives a signed download. Answers are computed from
 * the request.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class StorageEndpoints {
    /** Where objects live: http://<bucket>.<host>/storage/<key>, or path style /storage/<bucket>/<key>. */
    static final String STORAGE = "/storage/";
    private static final byte[] SERVER_SECRET = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private static final long LIFETIME = 1800;

    private static final Map<String, StoredObject> objects = new ConcurrentHashMap<>();
    private static final Map<String, String> assets = new ConcurrentHashMap<>();

    static final class StoredObject {
        final byte[] body;
        final String encode;

        StoredObject(byte[] body, String encode) {
            this.body = body;
            this.encode = encode;
        }
    }

    private StorageEndpoints() {
    }

    static void install() {
        StubServer.on("/api/app/rule", r -> ok(rule(r)));
        StubServer.on("/api/tencent/tmpSecret", StorageEndpoints::tmpSecret);
        StubServer.on("/api/rule/encryptRule", r -> signed(r, () -> {
            JsonObject rule = new JsonObject();
            rule.addProperty("encryptKey", encryptKey(r.form().get("uid"), r.form().get("businessType")));
            return rule;
        }));
        StubServer.on("/api/antispam/config", r -> signed(r, () -> {
            JsonObject config = new JsonObject();
            config.addProperty("antispamId", "stub-" + r.form().get("appId"));
            config.addProperty("antispamKey", hmac(SERVER_SECRET, "antispam" + r.form().get("appId")));
            config.addProperty("type", 1);
            config.addProperty("imageBizId", r.form().get("businessType"));
            return config;
        }));
        StubServer.on("/image/online/check", StorageEndpoints::imageCheck);
        StubServer.on("/api/app/pathRule", r -> signed(r, () -> pathRule(r)));
        StubServer.on("/api/asset/put", r -> signed(r, () -> {
            assets.put(r.form().get("uuid"), r.form().get("url"));
            return new JsonObject();
        }));
        StubServer.on("/api/asset/getBatch", r -> signed(r, () -> {
            JsonArray list = new JsonArray();
            for (String uuid : r.form().getOrDefault("uuids", "").split(",")) {
                if (assets.containsKey(uuid.trim())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("uuid", uuid.trim());
                    item.addProperty("url", assets.get(uuid.trim()));
                    list.add(item);
                }
            }
            return list;
        }));
        StubServer.on("/api/asset/get", r -> {
            String url = assets.get(r.form().getOrDefault("uuid", ""));
            if (url == null) {
                return answer(404, "no asset " + r.form().get("uuid"), null);
            }
            JsonObject result = new JsonObject();
            result.addProperty("url", url);
            return signed(r, () -> result);
        });
        StubServer.on(STORAGE, StorageEndpoints::object);
    }

    /**
     * A signed download of the object at that address, as the game's server signs it with the
     * storage's keys: {"securityToken": the session token, "signature": its GET signature}.
     */
    public static String downloadSignature(String url) throws Exception {
        String token = UUID.randomUUID().toString();
        long now = System.currentTimeMillis() / 1000;
        String time = (now - 60) + ";" + (now + LIFETIME);
        String path = new java.net.URL(url).getPath();
        String signature = hmac(hmac(SERVER_SECRET, token).getBytes(StandardCharsets.UTF_8), "get\n" + path + "\n" + time);
        JsonObject signed = new JsonObject();
        signed.addProperty("securityToken", token);
        signed.addProperty("signature", "q-sign-time=" + time + "&q-signature=" + signature);
        return signed.toString();
    }

    interface Result {
        JsonElement get() throws Exception;
    }

    /** Every API request is signed (sign, t); else code 1001. */
    private static StubServer.Response signed(StubServer.Request r, Result result) throws Exception {
        Map<String, String> form = r.form();
        if (form.get("sign") == null || form.get("t") == null) {
            return answer(1001, "sign missing", null);
        }
        return ok(result.get());
    }

    private static StubServer.Response ok(JsonElement result) {
        return answer(0, "ok", result);
    }

    private static StubServer.Response answer(int code, String message, JsonElement result) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.add("result", result);
        return StubServer.Response.json(body);
    }

    /** The host:port the request came to, less any bucket label. */
    private static String hostOf(StubServer.Request r) {
        return r.headers.getOrDefault("Host", "127.0.0.1").replaceFirst("^[^.]+\\.(?=(\\d+\\.){3}\\d+)", "");
    }

    private static String bucketOf(String appId, String business) {
        return ("b" + Integer.toHexString((appId + "/" + business).hashCode())).toLowerCase();
    }

    private static JsonObject rule(StubServer.Request r) {
        Map<String, String> form = r.form();
        JsonObject rule = new JsonObject();
        rule.addProperty("bucket", bucketOf(form.get("appId"), form.get("businessType")));
        rule.addProperty("bucketAcl", 0);
        rule.addProperty("cdnHost", hostOf(r) + "/storage/" + bucketOf(form.get("appId"), form.get("businessType")));
        rule.addProperty("isUpload", 1);
        rule.addProperty("isSpam", 0);
        rule.addProperty("region", "stub-region");
        rule.addProperty("uploadHost", hostOf(r) + "/storage");
        return rule;
    }

    private static JsonObject pathRule(StubServer.Request r) {
        Map<String, String> form = r.form();
        String bucket = bucketOf(form.get("appId"), form.get("businessType"));
        JsonObject rule = new JsonObject();
        rule.addProperty("bucket", bucket);
        rule.addProperty("bucketAcl", 0);
        rule.addProperty("cdnHost", hostOf(r) + "/storage/" + bucket);
        rule.addProperty("host", hostOf(r) + "/storage/" + bucket);
        rule.addProperty("path", "/{appId}/{businessType}/{uid}");
        rule.addProperty("pathRule", "/{appId}/{businessType}/{uid}");
        rule.addProperty("isMustUpload", 1);
        rule.addProperty("region", "stub-region");
        return rule;
    }

    /** Temporary credentials: the secret key is derived from the session token, so it can be checked. */
    private static StubServer.Response tmpSecret(StubServer.Request r) throws Exception {
        return signed(r, () -> {
            Map<String, String> form = r.form();
            String token = UUID.randomUUID().toString();
            long now = System.currentTimeMillis() / 1000;
            JsonObject config = new JsonObject();
            config.addProperty("bucket", bucketOf(form.get("appId"), form.get("businessType")));
            config.addProperty("uploadHost", hostOf(r) + "/storage");
            config.addProperty("region", "stub-region");
            config.addProperty("tmpSecretId", "id-" + form.get("uid"));
            config.addProperty("tmpSecretKey", hmac(SERVER_SECRET, token));
            config.addProperty("sessionToken", token);
            config.addProperty("currentTime", now);
            config.addProperty("startTime", now - 60);
            config.addProperty("expiredTime", now + LIFETIME);
            config.addProperty("encryptKey", encryptKey(form.get("uid"), form.get("businessType")));
            return config;
        });
    }

    private static String encryptKey(String uid, String business) {
        return hmac(SERVER_SECRET, "encrypt/" + uid + "/" + business).substring(0, 32);
    }

    /** Each image passes unless its data is empty. */
    private static StubServer.Response imageCheck(StubServer.Request r) {
        JsonArray results = new JsonArray();
        JsonArray images = JsonParser.parseString(r.form().getOrDefault("images", "[]")).getAsJsonArray();
        for (JsonElement image : images) {
            JsonObject in = image.getAsJsonObject();
            JsonObject out = new JsonObject();
            boolean empty = !in.has("data") || in.get("data").getAsString().isEmpty();
            out.addProperty("name", in.has("name") ? in.get("name").getAsString() : "");
            out.addProperty("checkResult", empty ? 1 : 0);
            out.addProperty("msg", empty ? "empty" : "pass");
            out.addProperty("taskId", UUID.randomUUID().toString());
            out.add("labels", new JsonArray());
            results.add(out);
        }
        return ok(results);
    }

    /**
     * PUT stores (signed with the temporary credentials); GET and HEAD serve, a signed one only when
     * its signature holds; ?imageInfo answers the size.
     */
    private static StubServer.Response object(StubServer.Request r) throws Exception {
        String host = r.headers.getOrDefault("Host", "");
        String rest = r.path.substring(STORAGE.length());
        String key = host.matches("[^.]+\\.(\\d+\\.){3}\\d+(:\\d+)?") ? host.substring(0, host.indexOf('.')) + "/" + rest : rest;
        if ("PUT".equals(r.method)) {
            if (!authorized(r)) {
                // Refusals, and the missing key further down, come back as plain text here, where
                // that object storage answers with an XML error document.
                return StubServer.Response.text(403, "AccessDenied");
            }
            objects.put(key, new StoredObject(r.body, r.headers.get("x-cos-meta-encode")));
            String location = "http://" + hostOf(r) + STORAGE + key;
            // Upload answers 201 with a Location header and no body, where the object storage
            // these x-cos headers follow answers 200 with an ETag.
            StubServer.Response created = new StubServer.Response(201, "text/plain", new byte[0]);
            created.headers.put("Location", location);
            return created;
        }
        if (r.headers.containsKey("Authorization") && !authorized(r)) {
            return StubServer.Response.text(403, "AccessDenied");
        }
        StoredObject object = objects.get(key);
        if (object == null) {
            return StubServer.Response.text(404, "NoSuchKey " + key);
        }
        if (r.query.containsKey("imageInfo")) {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(object.body));
            if (image == null) {
                return StubServer.Response.text(400, "not an image");
            }
            JsonObject info = new JsonObject();
            // Only width and height, as strings, come back here; that storage's imageInfo also
            // gives the format, the size and the colour model.
            info.addProperty("width", String.valueOf(image.getWidth()));
            info.addProperty("height", String.valueOf(image.getHeight()));
            return StubServer.Response.json(info);
        }
        byte[] body = object.body;
        for (String rule : r.query.keySet()) {
            if (rule.startsWith("imageMogr2/thumbnail/") && object.encode == null) {
                body = thumbnail(body, rule.substring("imageMogr2/thumbnail/".length()));
            }
        }
        StubServer.Response found = new StubServer.Response(200, "application/octet-stream",
                "HEAD".equals(r.method) ? new byte[0] : body);
        if (object.encode != null) {
            found.headers.put("x-cos-meta-encode", object.encode);
        }
        return found;
    }

    /** A cut rule "imageMogr2/thumbnail/WxH": the image scaled to fit W x H, as PNG; not an image: as it is. */
    private static byte[] thumbnail(byte[] body, String size) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(body));
        String[] wh = size.split("x");
        if (image == null || wh.length != 2) {
            return body;
        }
        double scale = Math.min(Double.parseDouble(wh[0]) / image.getWidth(), Double.parseDouble(wh[1]) / image.getHeight());
        int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        out.getGraphics().drawImage(image.getScaledInstance(w, h, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The thumbnail is always PNG here, where that storage's imageMogr2 keeps the source
        // format unless a format is asked for.
        ImageIO.write(out, "png", png);
        return png.toByteArray();
    }

    /** Authorization "q-sign-time=start;end&q-signature=hex" over "method\npath\nstart;end" with the token's key. */
    private static boolean authorized(StubServer.Request r) {
        String auth = r.headers.get("Authorization");
        String token = r.headers.get("x-cos-security-token");
        if (auth == null || token == null || !auth.startsWith("q-sign-time=")) {
            return false;
        }
        String time = auth.substring("q-sign-time=".length(), auth.indexOf('&'));
        String[] span = time.split(";");
        long now = System.currentTimeMillis() / 1000;
        if (now < Long.parseLong(span[0]) - 300 || now > Long.parseLong(span[1])) {
            return false;
        }
        String secretKey = hmac(SERVER_SECRET, token);
        // The object storage these q-sign fields follow signs with HMAC-SHA1 over a string built
        // from the key time and hashes of the method, path, parameters and headers, and reads
        // q-ak, q-key-time and the header and parameter lists; this check takes HMAC-SHA256 of
        // method, path and time under a key derived from the token, so only signatures made the
        // way this file makes them pass.
        String expected = hmac(secretKey.getBytes(StandardCharsets.UTF_8), r.method.toLowerCase() + "\n" + r.path + "\n" + time);
        return auth.endsWith("&q-signature=" + expected);
    }

    private static String hmac(byte[] key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
