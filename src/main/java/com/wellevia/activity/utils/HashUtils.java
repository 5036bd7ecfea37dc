/*
 * Hashes text and files with MD5 and builds request signatures. The many short methods are aliases
 * that route to md5 or generateSign, so a change there changes every alias.
 */
package com.wellevia.activity.utils;

import com.wellevia.global.base.utils.CryptoUtil;
import com.wellevia.global.base.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** MD5 hashes and the request signature: md5 of the values in key order, then the key. */
public class HashUtils {

    public static String md5(String text) {
        // Null gives an empty string, not the hash of empty text.
        return text == null ? "" : CryptoUtil.md5Hex(text);
    }

    /** The file's md5, empty when it can't be read. */
    public static String md5(File file) {
        return FileUtil.md5OfFile(file);
    }

    public static String getFileMd5(File file) {
        return md5(file);
    }

    public static String getMd5(String text) {
        return md5(text);
    }

    public static String hash(String text) {
        return md5(text);
    }

    public static String generateSign(Map<String, String> params, String key) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Sorting uses String natural order, which is case-sensitive: "B" sorts before "a".
        Collections.sort(keys);
        StringBuilder base = new StringBuilder();
        // Only values enter the base, not names, so a null value adds nothing and hashes the same
        // as "". Example: {b="2", a="1"} with key "k" gives base "12k", then its md5.
        for (String name : keys) {
            String value = params.get(name);
            base.append(value == null ? "" : value);
        }
        base.append(key);
        return md5(base.toString());
    }

    public static String sign(Map<String, String> params, String key) {
        return generateSign(params, key);
    }

    public static String signParams(Map<String, String> params, String key) {
        return generateSign(params, key);
    }

    public static String buildSign(Map<String, String> params, String key) {
        return generateSign(params, key);
    }

    public static String getSign(Map<String, String> params, String key) {
        return generateSign(params, key);
    }
}
