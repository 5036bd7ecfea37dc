/*
 * Wraps a single shared Gson instance to convert objects to and from JSON strings.
 */
package com.wellevia.global.bridge;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    private static Gson sGson;
    static {
        sGson = new Gson();
    }

    public static String object2Json(Object object) {
        if (object == null) {
            // A null object gives an empty string instead of Gson's "null" text.
            return "";
        }
        return sGson.toJson(object);
    }


    // 用法 TypeToken<T> typeToken = new TypeToken<T>(){};
    public static <T> T json2Object(String json, Type token) {
        // Generic results need the full Type, such as TypeToken.getType(), or Gson loses the type
        // arguments.
        return sGson.fromJson(json, token);
    }
}
