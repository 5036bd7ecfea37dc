/*
 * Holds a toolbar style as a string map that starts with defaults and is then overlaid with any
 * non-empty values found under the same keys in a JSON string. The constructor fills the defaults
 * first, parses the JSON, and only then overlays it, so every getter returns at least a default
 * even when parsing fails. JSON keys that are not among the defaults are ignored. The parsed
 * object is kept for callers through getJsonObject.
 */
package com.wellevia.activity.models;

import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BarStyle {
    /**
     * The set of keys is fixed by initDefaults; later steps replace values but never add or remove
     * keys.
     */
    private Map<String, String> styleMap = new HashMap<>();
    /**
     * Null when the constructor's input is not valid JSON.
     */
    private JSONObject jsonObject;

    public BarStyle(String json) {
        // Must run before loadAllFields, which visits only keys already in the map.
        initDefaults();
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        if (jsonObject != null) {
            loadAllFields(jsonObject);
        }
    }

    /**
     * Empty strings never overwrite, so a JSON value of "" keeps the default, e.g. {"bgColor":""}
     * still yields "#ffffff".
     */
    private void putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            styleMap.put(key, value);
        }
    }

    private void loadAllFields(JSONObject json) {
        // Writing back into styleMap during this loop is allowed because each put replaces the
        // value of a key that already exists, which is not a structural change to the HashMap.
        for (Map.Entry<String, String> entry : styleMap.entrySet()) {
            loadField(json, entry.getKey());
        }
    }

    private void loadField(JSONObject json, String key) {
        String val = "";
        try {
            // optString gives an empty string for a missing key, which putIfNotEmpty then skips; a
            // non-string value such as the number 1 becomes "1".
            val = json.optString(key);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        putIfNotEmpty(key, val);
    }

    private void initDefaults() {
        styleMap.put("pos", "top");
        styleMap.put("bgColor", "#ffffff");
        // An empty default means no image unless the JSON supplies one.
        styleMap.put("bgImg", "");
        styleMap.put("backImg", "");
        styleMap.put("forwardImg", "");
        styleMap.put("refreshImg", "");
        styleMap.put("closeImg", "");
        styleMap.put("browserImg", "");
        // Flags are kept as strings such as "0" and "1", and the getters return them unparsed.
        styleMap.put("barState", "0");
        styleMap.put("refreshState", "0");
        styleMap.put("browserState", "0");
        styleMap.put("backState", "1");
        styleMap.put("forwardState", "1");
        styleMap.put("closeState", "1");
        styleMap.put("webBgColor", "");
        styleMap.put("progressColor", "#5a90d4");
    }

    public String getBackImg() {
        return styleMap.get("backImg");
    }

    public String getBackState() {
        return styleMap.get("backState");
    }

    public String getBarState() {
        return styleMap.get("barState");
    }

    public String getBgColor() {
        return styleMap.get("bgColor");
    }

    public String getBgImg() {
        return styleMap.get("bgImg");
    }

    public String getBrowserImg() {
        return styleMap.get("browserImg");
    }

    public String getBrowserState() {
        return styleMap.get("browserState");
    }

    public String getCloseImg() {
        return styleMap.get("closeImg");
    }

    public String getCloseState() {
        return styleMap.get("closeState");
    }

    public String getForwardImg() {
        return styleMap.get("forwardImg");
    }

    public String getForwardState() {
        return styleMap.get("forwardState");
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getPos() {
        return styleMap.get("pos");
    }

    public String getProgressColor() {
        return styleMap.get("progressColor");
    }

    public String getRefreshImg() {
        return styleMap.get("refreshImg");
    }

    public String getRefreshState() {
        return styleMap.get("refreshState");
    }

    public String getWebBgColor() {
        return styleMap.get("webBgColor");
    }

    @Override
    public String toString() {
        // Entries follow HashMap iteration order, so the order of fields in the output is not
        // fixed.
        StringBuffer sb = new StringBuffer("BarStyle{");
        for (Map.Entry<String, String> entry : styleMap.entrySet()) {
            sb.append(entry.getKey()).append("='").append(entry.getValue()).append("', ");
        }
        sb.append("mJsonObject=").append(jsonObject).append("}");
        return sb.toString();
    }
}
