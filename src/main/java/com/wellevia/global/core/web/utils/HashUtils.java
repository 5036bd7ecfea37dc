package com.wellevia.global.core.web.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * MD5 hashes and the web requests' sign: the MD5 of the parameter values in key order, then the
 * app's secret.
 */
public class HashUtils {

    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** The file's MD5, empty when it can't be read. */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    public static String generateSign(Map<String, String> params, String key) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder base = new StringBuilder();
        for (String name : keys) {
            String value = params.get(name);
            base.append(value == null ? "" : value);
        }
        base.append(key);
        return hash(base.toString());
    }

    public static String buildSign(Map<String, String> params, String key) {
        return generateSign(params, key);
    }

    public static String getSign(Map<String, String> params, String key) {
        return generateSign(params, key);
    }

    private static String hex(byte[] digest) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
