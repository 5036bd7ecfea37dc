package com.wellevia.cos.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keys, names, paths and request addresses of the storage SDK.
 */
public class CosUtils {

    /** Header the network module reads to send a request to another host. */
    private static final String HEADER_BASE_URL = "change_base_url";

    /** The uid as sent to the server: Base64 of its UTF-8 bytes. */
    public static String encode(String uid) {
        // A null uid gives "", not an exception. NO_WRAP keeps the result on one line for a header
        // or path, e.g. "ab" gives "YWI=".
        return uid == null ? "" : Base64.encodeToString(uid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Same result as encode.
     */
    public static String formatUid(String uid) {
        return encode(uid);
    }

    /** Headers that send a request to the given host instead of the service's own. */
    public static Map<String, String> buildUrl(String baseUrl) {
        Map<String, String> headers = new HashMap<>();
        // A null or empty address adds no header, so the request keeps the service's own host.
        if (!TextUtils.isEmpty(baseUrl)) {
            headers.put(HEADER_BASE_URL, baseUrl);
        }
        return headers;
    }

    /**
     * The three methods below all give the headers of buildUrl.
     */
    public static Map<String, String> buildTmpSecretUrl(String domain) {
        return buildUrl(domain);
    }

    public static Map<String, String> getTmpSecretUrl(String host) {
        return buildUrl(host);
    }

    public static Map<String, String> buildDataCheckUrl(String baseUrl) {
        return buildUrl(baseUrl);
    }

    /**
     * Key of the credentials of one user for one object type and business: "uid/objectType/business".
     * An upload sends it Base64-encoded as the object's meta x-cos-meta-encode, which a download
     * splits in this order to find the encryption rule.
     */
    public static String buildUniqueId(String objectType, String businessType, String uid) {
        // The uid comes first although it is the last argument. Null parts appear as "null".
        // Example: ("image", "avatar", "u1") gives "u1/image/avatar".
        return uid + "/" + objectType + "/" + businessType;
    }

    /**
     * These three give the same key as buildUniqueId, with the arguments passed on unchanged.
     */
    public static String getCacheKey(String apiType, String folder, String uid) {
        return buildUniqueId(apiType, folder, uid);
    }

    public static String generateUniqueId(String apiType, String folder, String uid) {
        return buildUniqueId(apiType, folder, uid);
    }

    public static String buildConfigKey(String objectType, String businessType, String uid) {
        return buildUniqueId(objectType, businessType, uid);
    }

    /** Key of the rule of one object type and business, shared by all users. */
    public static String buildCacheKey(String apiType, String folder) {
        // Example: ("photo", "avatar") gives "photo/avatar", with no uid, so every user's
        // credentials map to the same rule.
        return apiType + "/" + folder;
    }

    public static String getFolderKey(String apiType, String folder) {
        return buildCacheKey(apiType, folder);
    }

    public static String getConfigKey(String apiType, String folder) {
        return buildCacheKey(apiType, folder);
    }

    /** The key of the credentials that carry an encryption key. */
    public static String toEncryptUniqueId(String key) {
        // Example: "u1/image/avatar" gives "u1/image/avatar/encrypt".
        return key + "/encrypt";
    }

    public static String toEncryptKey(String key) {
        return toEncryptUniqueId(key);
    }

    /** "1" for the image api ("photo"), else "0". */
    public static String getApiMode(String apiType) {
        // Takes the api name or a mode already worked out, so a second call gives the same result.
        // Null and any other value give "0".
        return "photo".equals(apiType) || "1".equals(apiType) ? "1" : "0";
    }

    public static String toObjectType(String apiType) {
        // Anything that is not the image api, null included, is a "file".
        return "1".equals(getApiMode(apiType)) ? "image" : "file";
    }

    public static String getObjectType(String apiType) {
        return toObjectType(apiType);
    }

    /** A new unique object name that keeps the file's extension. */
    public static String uniFileNameFromPath(String path) {
        // Only the file name is searched for the dot, so a dot in a folder name is ignored.
        // "a.tar.gz" keeps ".gz" and "x" gets no extension. The name itself is 32 hex digits.
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : name.substring(dot));
    }

    /** A new unique object name with the extension of the image format the bytes start with. */
    public static String uniFileNameFromBytes(byte[] bytes) {
        String ext = "";
        // PNG needs at least four bytes, JPEG and GIF at least three. Unknown or shorter data gets
        // no extension.
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            ext = ".png";
        } else if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
            ext = ".jpg";
        } else if (bytes.length > 2 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            ext = ".gif";
        }
        return UUID.randomUUID().toString().replace("-", "") + ext;
    }

    /** Joins path parts with single slashes, skipping empty parts; no leading or trailing slash. */
    public static String joinPath(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            // Only outer slashes are stripped. Example: {"/a/", "", "b//c/"} gives "a/b//c".
            String p = part.replaceAll("^/+|/+$", "");
            if (p.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(p);
        }
        return sb.toString();
    }

    /** Joins an address (the first part, scheme and host) and path parts with single slashes. */
    public static String joinUrl(String[] parts) {
        String base = parts[0].replaceAll("/+$", "");
        String[] rest = new String[parts.length - 1];
        System.arraycopy(parts, 1, rest, 0, rest.length);
        String path = joinPath(rest);
        return path.isEmpty() ? base : base + "/" + path;
    }
}
