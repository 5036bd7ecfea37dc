/*
 * Keeps the styling of a browser bar in a string map that is seeded with defaults and then
 * overridden from a JSON string. The constructor fills in the defaults, parses the JSON, and
 * copies over each known key whose value is non-empty, but only if parsing produced an object.
 * Loading walks the default map's keys, so JSON keys without a default are never read. Every
 * getter reads the map, and the map holds no null values, so a getter never returns null for a
 * known key.
 */
package com.wellevia.global.core.web.models;

import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BarStyle {
    /**
     * initDefaults sets the key set once; later writes only replace the values of existing keys.
     */
    private Map<String, String> styles = new HashMap<>();
    /**
     * Null when the argument was null or was not valid JSON; getJsonObject and toString expose it
     * as is.
     */
    private JSONObject jsonObject;

    public BarStyle(String json) {
        initDefaults();
        try {
            // A null string skips parsing and keeps every default; invalid JSON is logged and has
            // the same effect.
            if (json != null) {
                jsonObject = new JSONObject(json);
            }
        } catch (JSONException e) {
            Logger2.error(e.toString());
        }
        if (jsonObject != null) {
            loadFromJson(jsonObject);
        }
    }

    private void loadFromJson(JSONObject jsonObject) {
        // Putting a key that already exists only replaces its value, which is not a structural
        // change, so updating the map while iterating its entries does not throw.
        for (Map.Entry<String, String> entry : styles.entrySet()) {
            loadField(jsonObject, entry.getKey());
        }
    }

    /**
     * Every value is a string, including the state entries, e.g. barState starts as "0" and
     * backState as "1".
     */
    private void initDefaults() {
        styles.put("pos", "top");
        styles.put("bgColor", "#ffffff");
        styles.put("bgImg", "");
        styles.put("backImg", "");
        styles.put("forwardImg", "");
        styles.put("refreshImg", "");
        styles.put("closeImg", "");
        styles.put("browserImg", "");
        styles.put("barState", "0");
        styles.put("refreshState", "0");
        styles.put("browserState", "0");
        styles.put("backState", "1");
        styles.put("forwardState", "1");
        styles.put("closeState", "1");
        styles.put("webBgColor", "");
        styles.put("progressColor", "#5a90d4");
    }

    public String getBackState() {
        return styles.get("backState");
    }

    public String getBarState() {
        return styles.get("barState");
    }

    public String getBgColor() {
        return styles.get("bgColor");
    }

    public String getBgImg() {
        return styles.get("bgImg");
    }

    public String getBrowserImg() {
        return styles.get("browserImg");
    }

    public String getBrowserState() {
        return styles.get("browserState");
    }

    public String getCloseImg() {
        return styles.get("closeImg");
    }

    public String getCloseState() {
        return styles.get("closeState");
    }

    public String getForwardImg() {
        return styles.get("forwardImg");
    }

    public String getForwardState() {
        return styles.get("forwardState");
    }

    public String getPos() {
        return styles.get("pos");
    }

    public String getProgressColor() {
        return styles.get("progressColor");
    }

    public String getRefreshImg() {
        return styles.get("refreshImg");
    }

    public String getRefreshState() {
        return styles.get("refreshState");
    }

    public String getWebBgColor() {
        return styles.get("webBgColor");
    }

    @Override
    public String toString() {
        // Entries appear in HashMap iteration order, not in the order initDefaults put them.
        StringBuffer sb = new StringBuffer("BarStyle{");
        for (Map.Entry<String, String> entry : styles.entrySet()) {
            sb.append(entry.getKey()).append("='").append(entry.getValue()).append("', ");
        }
        sb.append("mJsonObject=").append(jsonObject).append("}");
        return sb.toString();
    }

    /**
     * optString gives an empty string for a missing key and turns numbers into text. putIfNotEmpty
     * then drops empty results, so a default survives an absent or blank field, e.g.
     * {"bgColor":""} keeps "#ffffff".
     */
    private void loadField(JSONObject json, String fieldName) {
        String value = "";
        try {
            value = json.optString(fieldName);
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
        putIfNotEmpty(fieldName, value);
    }

    private void putIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            styles.put(key, value);
        }
    }

    public String getBackImg() {
        return styles.get("backImg");
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
