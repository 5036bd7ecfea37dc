package com.wellevia.activity.utils;

import android.text.TextUtils;

import com.wellevia.global.core.web.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Iterator;

/** JSON the bridge sends and receives: messages to the page, results from the game. */
public class JsonUtil {

    /**
     * Null or empty text gives null. Only the first value is read and any trailing text is
     * ignored, so "{}x" counts as an object.
     */
    private static Object parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            return null;
        }
    }

    /** A JSON object, or a JSON string that holds one. */
    public static boolean isValidJson(String json) {
        Object value = parse(json);
        // Unwraps one level only: a string holding an object passes, a string holding a string
        // does not.
        if (value instanceof String) {
            value = parse((String) value);
        }
        return value instanceof JSONObject;
    }

    /** A JSON object as it stands (not wrapped in a string). */
    public static boolean isRawJson(String json) {
        return parse(json) instanceof JSONObject;
    }

    /** The text inside a JSON string; other input comes back as it is. */
    public static String unwrapJsonString(String json) {
        Object value = parse(json);
        // Input that doesn't parse, or parses to something other than a string, comes back
        // unchanged, for example "{}".
        return value instanceof String ? (String) value : json;
    }

    /** No "result", or a "result" that is an object. */
    public static boolean isResultJson(String json) {
        Object value = parse(json);
        if (!(value instanceof JSONObject)) {
            return false;
        }
        JSONObject object = (JSONObject) value;
        // {"result":null} and {"result":"{}"} fail: opt gives JSONObject.NULL or a String, not a
        // JSONObject.
        return !object.has("result") || object.opt("result") instanceof JSONObject;
    }

    /** Makes "result" an object: empty text or "{}" become {}, JSON text is parsed. */
    public static String toResultJson(String json) {
        return JsonUtils.normalizeResult(json);
    }

    /** Every value as text. */
    public static HashMap<String, String> jsonToMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Numbers, booleans and nested objects become their text, for example {"a":1}
                // gives "1". An error stops the loop, and the keys read before it stay.
                map.put(key, object.getString(key));
            }
        } catch (Exception e) {
            Logger.e("jsonToMap e = " + e.getMessage());
        }
        return map;
    }

    /**
     * Every value as text, without the image fields of an upload request (img, imgKey,
     * clipWidth, clipHeight, maxSize).
     */
    public static HashMap<String, String> toStringMap(String json) {
        HashMap<String, String> map = jsonToMap(json);
        // Removing a key that isn't there does nothing.
        for (String key : new String[]{"img", "imgKey", "clipWidth", "clipHeight", "maxSize"}) {
            map.remove(key);
        }
        return map;
    }

    /** Null for a null or empty map. */
    public static String mapToJson(HashMap<String, Object> map) {
        return JsonUtils.mapToJson(map);
    }

    /** {"type": type, "data": data}; data that isn't a JSON object is left out. */
    public static String buildMessage(String type, String data) {
        return JsonUtils.buildTypeDataJson(type, data);
    }

    public static String buildMessage(String type, HashMap<String, Object> data) {
        return JsonUtils.buildTypeMapJson(type, data);
    }
}
