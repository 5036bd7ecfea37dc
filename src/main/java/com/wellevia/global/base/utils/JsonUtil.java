/*
 * Converts objects to JSON and back with a single shared Gson instance. A parse failure is logged
 * and turned into null, so callers must treat null as a failed conversion.
 */
package com.wellevia.global.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson helpers: text that doesn't parse gives null (callers check it).
 */
public class JsonUtil {

    /**
     * Gson instances are thread-safe, so one instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static String objectToJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        try {
            // Gson gives null for null or empty input too, so null here does not always mean a
            // parse error.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Logger2.error("---JsonUtil--- jsonToObject " + clazz.getName() + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Use this form for generic targets such as a List of a class, which a plain Class cannot
     * describe.
     */
    public static <T> T jsonToObject(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Logger2.error("---JsonUtil--- jsonToObject " + type + " failed: " + e.getMessage());
            return null;
        }
    }
}
