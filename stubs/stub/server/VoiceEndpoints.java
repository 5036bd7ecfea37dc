/*
 * Stand-in for the SDK's own servers, voice part: the GME config with its room auth buffer, room
 * member counts (asked of the GMECloud stand-in, as the real server asks the voice cloud), the
 * text and voice audits, speech recognition with audit, and the player licence, which a
 * licence-server stand-in always refuses. Every answer is the {code, message, result} wrapper.
 */
package stub.server;

import com.gme.TMG.GMECloud;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class VoiceEndpoints {
    private static final long LEASE_SECONDS = 2 * 60 * 60;
    private static final Set<String> bannedWords = new LinkedHashSet<>();
    private static volatile int spamUrl;
    private static volatile int spamVoice;
    private static volatile int levelRate = 5;

    private VoiceEndpoints() {
    }

    /** Server settings of the voice config: recognise urls by the server, audit recorded speech. */
    public static void setSpam(boolean checkVoiceUrl, boolean checkRecordedText) {
        spamUrl = checkVoiceUrl ? 1 : 0;
        spamVoice = checkRecordedText ? 1 : 0;
    }

    /** A word the audit rejects. */
    public static synchronized void ban(String word) {
        bannedWords.add(word);
    }

    public static synchronized void reset() {
        bannedWords.clear();
        spamUrl = 0;
        spamVoice = 0;
        levelRate = 5;
    }

    public static void install() {
        StubServer.on("/api/gme/config", VoiceEndpoints::config);
        StubServer.on("/api/gme/roomInfo", VoiceEndpoints::roomInfo);
        StubServer.on("/api/gme/checkText", r -> audit(r, r.form().get("content")));
        StubServer.on("/api/gme/checkVoice", r -> audit(r, GMECloud.transcript(r.form().get("voiceUrl"))));
        StubServer.on("/api/asr/checkAndSpam", VoiceEndpoints::recognise);
        StubServer.on("/api/license/getLicense", r -> fail(403, "no licence for " + r.form().get("packageName")
                + " (" + r.form().get("businessType") + ")"));
    }

    private static StubServer.Response config(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String error = missing(form, "appId", "roleId", "serverId", "userId", "sign");
        if (error != null) {
            return fail(400, error);
        }
        // The voice app of a game: a numeric id and key the server derives from the game's app id.
        String secretId = "14" + String.format("%08d", Math.abs(form.get("appId").hashCode()) % 100_000_000);
        String roomId = form.get("roomId") == null ? "" : form.get("roomId");
        long now = System.currentTimeMillis() / 1000;
        String head = secretId + ":" + roomId + ":" + form.get("roleId") + ":" + (now + LEASE_SECONDS) + ":";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(("voice-key-" + secretId).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] sign = mac.doFinal(head.getBytes(StandardCharsets.UTF_8));
        byte[] buffer = new byte[head.length() + sign.length];
        System.arraycopy(head.getBytes(StandardCharsets.UTF_8), 0, buffer, 0, head.length());
        System.arraycopy(sign, 0, buffer, head.length(), sign.length);

        JSONObject result = new JSONObject()
                .put("secretId", secretId)
                .put("openId", form.get("roleId"))
                .put("authBuffer", Base64.getEncoder().encodeToString(buffer))
                .put("currentTime", now)
                .put("expiredTime", now + LEASE_SECONDS)
                .put("isSpam", spamUrl)
                .put("isSpamVoice", spamVoice)
                .put("voice", levelRate)
                .put("host", GMECloud.HOST + "/" + secretId);
        return ok(result);
    }

    private static StubServer.Response roomInfo(StubServer.Request request) throws Exception {
        String roomId = request.form().get("roomId");
        if (roomId == null || roomId.isEmpty()) {
            return fail(400, "roomId is empty");
        }
        return ok(new JSONObject().put("roomId", roomId).put("userNumber", GMECloud.members(roomId).size()));
    }

    /** Text audit: result 0 passes; otherwise 1, with the banned words masked in the content. */
    private static StubServer.Response audit(StubServer.Request request, String text) throws Exception {
        if (text == null) {
            return fail(404, "nothing to check");
        }
        String content = text;
        for (String word : banned()) {
            content = content.replace(word, "*".repeat(word.length()));
        }
        return ok(new JSONObject().put("result", content.equals(text) ? 0 : 1).put("content", content));
    }

    /**
     * Speech recognition of an uploaded voice file with its audit: the text the voice cloud holds
     * for a GME file, else what was last said into the microphone.
     */
    private static StubServer.Response recognise(StubServer.Request request) throws Exception {
        String url = request.form().get("voiceUrl");
        if (url == null || url.isEmpty()) {
            return fail(400, "voiceUrl is empty");
        }
        String text = GMECloud.transcript(url);
        if (text == null) {
            text = GMECloud.speech();
        }
        boolean pass = true;
        for (String word : banned()) {
            pass &= !text.contains(word);
        }
        return ok(new JSONObject().put("result", pass ? 0 : 1).put("content", text)
                .put("label", pass ? 0 : 20001).put("labelName", pass ? "normal" : "banned"));
    }

    private static synchronized Set<String> banned() {
        return new LinkedHashSet<>(bannedWords);
    }

    private static String missing(Map<String, String> form, String... keys) {
        for (String key : keys) {
            if (form.get(key) == null || form.get(key).isEmpty()) {
                return key + " is missing";
            }
        }
        return null;
    }

    private static StubServer.Response ok(JSONObject result) throws Exception {
        return StubServer.Response.json(new JSONObject().put("code", 0).put("message", "success").put("result", result));
    }

    private static StubServer.Response fail(int code, String message) throws Exception {
        return StubServer.Response.json(new JSONObject().put("code", code).put("message", message));
    }
}
