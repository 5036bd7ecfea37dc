/*
 * Helpers for JSON exchanged as text. They validate a string, flatten a top-level object into a
 * string map (optionally dropping image-processing keys), serialize a map, rewrite a "result"
 * field into a nested object, and build {"type", "data"} envelopes. All parsing uses org.json.
 * Errors are logged and turned into false, an empty or partial map, or the unchanged input, rather
 * than thrown.
 */
package com.wellevia.global.core.web.utils;

import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * 判断传入的参数是有效的json字符串
     * @param json json字符串
     * @return 格式标准返回true ，否则返回false
     */
    public static boolean isJsonValid(String json) {
        Logger2.debug("wp_log_consoleisJsonValid json=" + json);
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            //校验json字符串格式
            new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.error("wp_log_console" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 判断传入的参数中result有效
     * @param json json字符串
     * @return 格式标准返回true ，否则返回false
     */
    public static boolean isResultValid(String json) {
        Logger2.debug("wp_log_consoleisResultString json=" + json);
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        try {
            JSONObject object = new JSONObject(json);
            // A present "result" must be an object: a string, number or JSON null makes
            // getJSONObject throw, and the method returns false.
            if (object.has("result")) {
                JSONObject resultObject = object.getJSONObject("result");
                return resultObject != null;
            }
        } catch (JSONException e) {
            Logger2.debug("wp_log_consoleisResultString true: " + e.getMessage());
            return false;
        }

        // A parsable object with no "result" key counts as valid.
        return true;
    }

    /**
     * 处理json数据
     * @param string text
     * @return map
     */
    public static HashMap<String, String> jsonToMap(String string) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject objectNew = new JSONObject(string);
            if (objectNew != JSONObject.NULL) {

                Iterator<String> keysNew = objectNew.keys();
                String keyNew;
                String valueNew;

                while (keysNew.hasNext()) {

                    keyNew = keysNew.next();

                    // getString turns numbers and booleans into their text, nested objects and
                    // arrays into their JSON text, and JSON null into "null".
                    valueNew = objectNew.getString(keyNew);
                    map.put(keyNew, valueNew);
                }
            }
        } catch (JSONException e) {
            // A failure mid-iteration returns the entries collected so far; bad input returns an
            // empty map.
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 将json字符串转化为map,过滤掉与拍照有关的key
     * @param string json字符串
     * @return map
     */
    public static HashMap<String, String> jsonToMapFiltered(String string) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject objectNew = new JSONObject(string);
            if (objectNew != JSONObject.NULL) {

                Iterator<String> keysNew = objectNew.keys();
                String keyNew;
                String valueNew;

                while (keysNew.hasNext()) {

                    keyNew = keysNew.next();

                    valueNew = objectNew.getString(keyNew);

                    //过滤掉图片参数
                    if (isImageKey(keyNew)) {
                        continue;
                    }
                    map.put(keyNew, valueNew);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }


    private static boolean isImageKey(String key) {
        // Matching is exact and case-sensitive.
        return ("img".equals(key) || "imgKey".equals(key)
                || "clipWidth".equals(key) || "clipHeight".equals(key)
                || "maxSize".equals(key));
    }

    /**
     * 将HashMap转换为json
     * @param map map
     * @return json
     */
    public static String mapToJson(HashMap<String, Object> map) {
        String string = null;
        // A null or empty map returns null, not "{}".
        if (map != null && map.size() > 0) {
            JSONObject object = new JSONObject(map);
            string = object.toString();
            Logger2.debug("mapToJsonString object=" + object.toString());
        }
        return string;
    }

    /**
     * 将json字符串格式化
     * @param string jsonString
     */
    public static String normalizeResult(String string) {
        try {
            JSONObject object = new JSONObject(string);
            if (object.has("result")) {
                // getString returns the text of a nested object too, so both string and object
                // forms of "result" are handled the same way.
                String result = object.getString("result");
                //判断result的值为空字符串，或者空对象 时，替换为空JSONObject
                if (TextUtils.isEmpty(result) || "{}".equals(result)) {
                    object.remove("result");
                    object.put("result", new JSONObject());
                } else {
                    //其他的将result对象进行重新构造
                    JSONObject resultObject = new JSONObject(result);
                    object.remove("result");
                    object.putOpt("result", resultObject);
                }
            }
            // The rewritten text is assigned only after every step succeeds, so any failure
            // returns the caller's original string.
            string = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.error("wp_log_console" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("wp_log_console" + e.getMessage());
        }
        return string;
    }

    @Deprecated
    public static String buildTypeDataJson(String type, String data) {
        // This hand-built text is used only for logging; the returned JSON comes from the
        // JSONObject below.
        StringBuffer sb = new StringBuffer("{\"type\":\"");
        sb.append(type).append("\", \"data\":\"").append(data).append("\"}");
        Logger2.debug("wp_log_consoletoJson type,data info=" + sb.toString());

        String jsonString;

        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            //判断data有效传值，无效传空JSONObject
            if (!TextUtils.isEmpty(data)) {
                // data must be JSON object text. Otherwise the exception is caught and the output
                // holds only "type", with no "data" key.
                JSONObject dataObject = new JSONObject(data);
                object.putOpt("data", dataObject);
            } else {
                object.putOpt("data", new JSONObject());
                Logger2.debug("wp_log_consoletoJson mapToJsonString map is empty.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.error("wp_log_console" + e.getMessage());
        }
        jsonString = object.toString();
        Logger2.debug("wp_log_consoletoJson type,data =" + jsonString);

        return jsonString;
    }


    /**
     * 构建type-map的json
     * @param type json内部type字符串
     * @param map json内部data字段数据
     * @return json字符串
     */
    public static String buildTypeMapJson(String type, HashMap<String, Object> map) {

        String mapToJsonString = "";

        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            //判断data有效传值，无效传空JSONObject
            if (map != null && map.size() > 0) {
                JSONObject dataObject = new JSONObject(map);
                object.putOpt("data", dataObject);
            } else {
                object.putOpt("data", new JSONObject());
                Logger2.debug("wp_log_consoletoJson mapToJsonString map is empty.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.error("wp_log_console" + e.getMessage());
        }
        mapToJsonString = object.toString();
        Logger2.debug("wp_log_consoletoJson mapToJsonString=" + mapToJsonString);

        return mapToJsonString;
    }

}
