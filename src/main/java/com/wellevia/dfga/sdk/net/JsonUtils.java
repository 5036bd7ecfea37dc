/*
 * Converts the SDK's beans to and from JSON with one shared Gson that keeps only @Expose fields.
 * Parse errors become null rather than exceptions, and maps go through a separate plain Gson.
 */
package com.wellevia.dfga.sdk.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class JsonUtils {
    /** Reads and writes only the @Expose fields, as the beans are declared. */
    static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /** The parsed bean, or null when the text is empty or not valid JSON for it. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Gson returns null for null or empty text, and the catch turns a parse error into
            // null too.
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** The @Expose fields of the bean as JSON. */
    public static String toJson(Object bean) {
        return GSON.toJson(bean);
    }

    public static String mapToJson(Map<String, String> map) {
        // A new plain Gson, so the @Expose rule of the shared instance plays no part here.
        return new Gson().toJson(map);
    }
}
