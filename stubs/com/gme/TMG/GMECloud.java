/*
 * Stand-in for the GME voice cloud behind the Tencent GME engine (not served): the voice rooms
 * with their members, the store of uploaded voice files, and speech recognition with its audit.
 * A test plays the other people: it puts members in a room, sets what the microphone hears
 * (the recogniser's transcript of the next recording) and the audit label the cloud gives.
 */
package com.gme.TMG;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GMECloud {
    /** Host of the uploaded files: file ids are HOST + "/" + appId + "/" + name. */
    public static final String HOST = "https://gme-files.stand-in/files";

    static final Map<String, Set<String>> rooms = new LinkedHashMap<>();
    static final Map<String, byte[]> files = new LinkedHashMap<>();
    static final Map<String, String> transcripts = new LinkedHashMap<>();
    static final Map<String, Integer> levels = new LinkedHashMap<>();
    private static String speech = "";
    private static String auditLabel = "";

    private GMECloud() {
    }

    /** What the next recording says (the recogniser's result for it). */
    public static synchronized void setSpeech(String text) {
        speech = text == null ? "" : text;
    }

    public static synchronized String speech() {
        return speech;
    }

    /** The audit label for recognised text; "" means no audit result, "normal" passes. */
    public static synchronized void setAuditLabel(String label) {
        auditLabel = label == null ? "" : label;
    }

    static synchronized String auditResult() {
        if (auditLabel.isEmpty()) {
            return null;
        }
        return "{\"audit_res\":" + ("normal".equals(auditLabel) ? 0 : 1) + ",\"Label\":\"" + auditLabel + "\"}";
    }

    /** Another member enters a room: engines in that room hear of it. */
    public static void enter(String roomId, String openId) {
        synchronized (GMECloud.class) {
            rooms.computeIfAbsent(roomId, k -> new LinkedHashSet<>()).add(openId);
        }
        ITMGContext.userUpdate(roomId, 1, openId);
    }

    /** Another member leaves a room. */
    public static void exit(String roomId, String openId) {
        synchronized (GMECloud.class) {
            Set<String> members = rooms.get(roomId);
            if (members != null) {
                members.remove(openId);
            }
        }
        ITMGContext.userUpdate(roomId, 2, openId);
    }

    /** A member starts (level > 0) or stops (0) sending audio at this level. */
    public static void talk(String roomId, String openId, int level) {
        synchronized (GMECloud.class) {
            levels.put(openId, level);
        }
        ITMGContext.userUpdate(roomId, level > 0 ? 5 : 6, openId);
    }

    /** The recogniser's text for an uploaded voice file, or null for a file the cloud doesn't hold. */
    public static synchronized String transcript(String fileId) {
        return files.containsKey(fileId) ? transcripts.get(fileId) : null;
    }

    public static synchronized List<String> members(String roomId) {
        Set<String> members = rooms.get(roomId);
        return members == null ? new ArrayList<>() : new ArrayList<>(members);
    }

    public static synchronized void reset() {
        rooms.clear();
        files.clear();
        transcripts.clear();
        levels.clear();
        speech = "";
        auditLabel = "";
        ITMGContext.instance = null;
    }
}
