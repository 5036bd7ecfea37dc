/*
 * Serializes an object with a new Gson each call and returns "" instead of throwing when Gson
 * fails, logging the error under an empty tag.
 */
package com.wellevia.component.gcode.utils;

import android.util.Log;

import com.google.gson.Gson;

public class JsonUtil {

    private static String tag = "";

    /**
     * 统一JSON2对象实现,同时增加try...catch异常捕获，避免闪退
     */
    public static <T> String toJson(T obj) {
        String strJson = "";
        try {
            strJson = new Gson().toJson(obj);
        } catch (Exception e) {
            Log.e(tag, " toJson error : " + e.getMessage());
        }

        return strJson;
    }


}
