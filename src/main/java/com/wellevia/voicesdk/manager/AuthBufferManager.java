package com.wellevia.voicesdk.manager;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Room auth buffers built on the device from the app id, key and open id saved by a successful
 * init: "appId:roomId:openId:expiry:" followed by the HMAC-SHA256 of that text under the app key.
 * Callers that hold a buffer from the server pass it instead.
 */
public final class AuthBufferManager {
    /**
     * Each buffer expires a day after it is built: 24 * 60 * 60 = 86400 seconds added to the
     * current Unix time in seconds.
     */
    private static final long VALID_SECONDS = 24 * 60 * 60;
    private static final AuthBufferManager INSTANCE = new AuthBufferManager();

    private String appId;
    private String appKey;
    private String openId;

    public static AuthBufferManager getInstance() {
        return INSTANCE;
    }

    private AuthBufferManager() {
    }

    /**
     * Later buffers use these values. If any of them is null, getAuthBuffer returns null.
     */
    public synchronized void saveAuth(String appId, String appKey, String openId) {
        this.appId = appId;
        this.appKey = appKey;
        this.openId = openId;
    }

    /** The buffer for a room ("" for push-to-talk), or null before a successful init. */
    public synchronized byte[] getAuthBuffer(String roomId) {
        if (appId == null || appKey == null || openId == null) {
            return null;
        }
        try {
            // Example: app id 1400, room "7", open id "42" at Unix time 1000 give
            // "1400:7:42:87400:". The trailing colon separates the text from the signature.
            String text = appId + ":" + roomId + ":" + openId + ":" + (System.currentTimeMillis() / 1000 + VALID_SECONDS) + ":";
            Mac mac = Mac.getInstance("HmacSHA256");
            // The HMAC key is the UTF-8 bytes of the app key.
            mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] head = text.getBytes(StandardCharsets.UTF_8);
            byte[] sign = mac.doFinal(head);
            // HMAC-SHA256 yields 32 bytes, so the buffer is the text length plus 32; a 17-byte
            // text gives 49 bytes.
            byte[] buffer = new byte[head.length + sign.length];
            System.arraycopy(head, 0, buffer, 0, head.length);
            System.arraycopy(sign, 0, buffer, head.length, sign.length);
            return buffer;
        } catch (Exception e) {
            // Any failure gives null, the same answer as before a successful init.
            return null;
        }
    }
}
