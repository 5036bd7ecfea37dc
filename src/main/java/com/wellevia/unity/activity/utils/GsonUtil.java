/*
 * Gson helpers that build a new Gson on each call. Serialization writes every field, but
 * deserialization fills only fields marked @Expose, so the two directions are not symmetric.
 */
package com.wellevia.unity.activity.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonUtil {
    public static String getJsonString(Object object){
        GsonBuilder gsonBuilder=new GsonBuilder();
        Gson gson=gsonBuilder.create();
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Type classOfT){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson gson=gsonBuilder.create();
        T object = null;
        try {
            object=gson.fromJson(json,classOfT);
        }catch (Exception e){
            e.printStackTrace();
        }
        return object;
    }
}
