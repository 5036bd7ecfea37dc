/*
 * Turns JSON strings from the bridge into SDK configuration. parseConfigJson copies recognised
 * keys onto an existing ActivityConfig and hands a nested webViewConfig object to
 * parseWebViewConfig, which fills the window fields. generateActivityWebViewConfig instead builds
 * a fresh ActivityWebViewConfig for one URL through its Builder and wraps the caller's completion
 * listener. Keys that are absent or fail their checks leave the matching field as it was. A
 * JSONException stops parsing at the failing key, but fields handled before it keep their new
 * values.
 */
package com.wellevia.unity.activity.tool;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.unity.activity.OnActivitySDKCallback;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityConfigTool {

    /**
     * 从json串中生成ActivityConfig对象
     * @param config ActivityConfig对象
     * @param json 配置文件的json字符串
     */
    public static void parseConfigJson(ActivityConfig config, String json) {
        // A null config or empty JSON is logged and ignored, so the config keeps whatever values
        // it already holds.
        if (config == null || TextUtils.isEmpty(json)) {
            Log.d("wp_log_console_wellevia", "parseConfigJson config=" + config + ", json=" + json);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Signature info is replaced only when both appId and appKey are non-empty. The new
            // map holds a single entry keyed by appId, so {"appId":"a1","appKey":"k1"} gives
            // {a1=k1} and drops any earlier map.
            if (jsonObject.has("appId") && jsonObject.has("appKey") && !TextUtils.isEmpty(jsonObject.optString("appId")) && !TextUtils.isEmpty(jsonObject.optString("appKey"))) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put(jsonObject.optString("appId"), jsonObject.optString("appKey"));
                config.mSignatureInfo = hashMap;
            }
            if (jsonObject.has("cosBaseUrl") && !TextUtils.isEmpty(jsonObject.optString("cosBaseUrl"))) {
                config.cosDomain = jsonObject.optString("cosBaseUrl");
            }

            if (jsonObject.has("sdkType") && !TextUtils.isEmpty(jsonObject.optString("sdkType"))) {
                try {
                    // sdkType arrives as text: "2" becomes 2, while "abc" throws
                    // NumberFormatException, which is printed and leaves sdkType unchanged.
                    config.sdkType = Integer.parseInt(jsonObject.optString("sdkType"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // optBoolean accepts a JSON boolean or the strings "true"/"false". Once the key is
            // present, any other value sets the field to false.
            if (jsonObject.has("momentEnable")) {
                config.momentEnable = jsonObject.optBoolean("momentEnable");
            }
            if (jsonObject.has("momentBaseUrl") && !TextUtils.isEmpty(jsonObject.getString("momentBaseUrl"))) {
                config.momentDomain = jsonObject.getString("momentBaseUrl");
            }
            if (jsonObject.has("cutOutAdapt")) {
                config.cutOutAdapt = jsonObject.optBoolean("cutOutAdapt");
            }
            // A mediaId of "0" or empty text counts as unset and keeps the current value.
            // channelId below follows the same rule.
            if (jsonObject.has("mediaId") && !"0".equals(jsonObject.optString("mediaId"))
                    && !TextUtils.isEmpty(jsonObject.optString("mediaId"))) {
                config.mMediaId = jsonObject.optString("mediaId");
            }
            if (jsonObject.has("channelId") && !"0".equals(jsonObject.optString("channelId"))
                    && !TextUtils.isEmpty(jsonObject.optString("channelId"))) {
                config.mChannelId = jsonObject.optString("channelId");
            }
            if (jsonObject.has("isSupportDomStorage")) {
                config.mIsSupportDomStorage = jsonObject.optBoolean("isSupportDomStorage");
            }

            if (jsonObject.has("serviceEnable")) {
                config.serviceEnable = jsonObject.optBoolean("serviceEnable");
            }
            if (jsonObject.has("cutAlbumVideoEnable")) {
                config.cutAlbumVideoEnable = jsonObject.optBoolean("cutAlbumVideoEnable");
            }
            if (jsonObject.has("channelType") && !TextUtils.isEmpty(jsonObject.optString("channelType"))) {
                try {
                    // Same text-to-int conversion as sdkType. A bad value only logs the exception
                    // message and keeps the old channelType.
                    config.channelType = Integer.parseInt(jsonObject.optString("channelType"));
                } catch (Exception e) {
                    Log.d("wp_log_console_wellevia","channelType e =" + e.getMessage());
                }
            }
            if (jsonObject.has("webSecurityDomains")) {
                try {
                    // If webSecurityDomains is not an array, getJSONArray throws and the inner
                    // catch skips only this key. An empty array also leaves mWebSecurityDomains
                    // untouched, and non-string entries are taken as their text form.
                    JSONArray jsonArray = jsonObject.getJSONArray("webSecurityDomains");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        String[] strings = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            strings[i] = jsonArray.getString(i);
                        }
                        config.mWebSecurityDomains = strings;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (jsonObject.has("httpHeader")) {
                try {
                    JSONObject headerInfoObj = jsonObject.getJSONObject("httpHeader");
                    Iterator<String> keys = headerInfoObj.keys();
                    HashMap<String, String> stringHashMap = new HashMap<>();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = headerInfoObj.getString(key);
                        // Header entries with an empty name or value are dropped. The map replaces
                        // mHeaderInfo only when at least one entry survives, so {"httpHeader":{}}
                        // keeps the old headers.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            stringHashMap.put(key, headerInfoObj.getString(key));
                        }
                    }
                    if (stringHashMap.size() > 0) {
                        config.mHeaderInfo = stringHashMap;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (jsonObject.has("webViewConfig")) {
                // webViewConfig must be a JSON object, otherwise getJSONObject throws into the
                // outer catch. It is turned back into a string because parseWebViewConfig takes a
                // string.
                JSONObject webViewConfig = jsonObject.getJSONObject("webViewConfig");
                parseWebViewConfig(config, webViewConfig.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the window fields from the webViewConfig object. Unlike the other keys, x and y are
     * reset to 0 when absent, so a config without them starts at the origin.
     */
    private static void parseWebViewConfig(ActivityConfig config, String json) {
        if (config == null || TextUtils.isEmpty(json)) {
            Log.d("wp_log_console_wellevia", "parseWebViewConfig config=" + config + ", json=" + json);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("barStyle")) {
                config.barStyle = jsonObject.optInt("barStyle");
            }
            if (jsonObject.has("canTouchOutside")) {
                config.canTouchOutside = jsonObject.optBoolean("canTouchOutside");
            }
            if (jsonObject.has("isSurvey")) {
                config.isSurvey = jsonObject.optBoolean("isSurvey");
            }
            if (jsonObject.has("bgColorHex") && !TextUtils.isEmpty(jsonObject.optString("bgColorHex"))) {
                config.mBgColorHex = jsonObject.optString("bgColorHex");
            }
            if (jsonObject.has("x")) {
                config.mX = jsonObject.optInt("x");
            } else {
                config.mX = 0;
            }
            if (jsonObject.has("y")) {
                config.mY = jsonObject.optInt("y");
            } else {
                config.mY = 0;
            }
            if (jsonObject.has("width")) {
                // A width of 0 means full width: 0 maps to MATCH_PARENT (-1), while 300 is stored
                // as 300.
                if (jsonObject.optInt("width") == 0) {
                    config.mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    config.mWidth = jsonObject.optInt("width");
                }
            }
            // Height is applied only when positive. A missing, zero or negative height leaves
            // mHeight unchanged.
            if (jsonObject.has("height") && jsonObject.optInt("height") > 0) {
                if (jsonObject.optInt("height") == 0) {
                    config.mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    config.mHeight = jsonObject.optInt("height");
                }
            }
            Log.d("wp_log_console_wellevia", "parseWebViewConfig x=" + config.mX + ", y=" + config.mY + ", w=" + config.mWidth + ", h=" + config.mHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取配置，生成活动WebView配置，可以由js传入，为空代表使用默认配置
     * @param url 地址
     * @param json 配置文件的json字符串
     * @return 活动WebView配置
     */
    public static ActivityWebViewConfig generateActivityWebViewConfig(String url, String json, final OnActivitySDKCallback.OnWebCompleteListener listener) {
        // Each call starts a new builder with the URL. With an empty json only the URL and
        // listener are set, and the other options keep the builder's defaults. If parsing fails
        // partway, options set before the failing key remain.
        ActivityWebViewConfig.Builder builder = new ActivityWebViewConfig.Builder().setUrl(url);
        Log.d("wp_log_console_wellevia", "generateActivityWebViewConfig url=" + url + ", config=" + json);

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                if (jsonObject.has("barStyle")) {
                    builder.setBarStyle(jsonObject.optInt("barStyle"));
                }
                if (jsonObject.has("canTouchOutside")) {
                    builder.setCanTouchOutside(jsonObject.optBoolean("canTouchOutside"));
                }
                if (jsonObject.has("bgColorHex") && !TextUtils.isEmpty(jsonObject.optString("bgColorHex"))) {
                    builder.setBackgroundColorHex(jsonObject.optString("bgColorHex"));
                }
                // 自定义位置设置
                if (jsonObject.has("x") && jsonObject.has("y")) {
                    // Reached only when both x and y exist. A json with only x gets (0, 0) from
                    // the else branch.
                    builder.setPosition(jsonObject.optInt("x"), jsonObject.optInt("y"));
                } else {
                    builder.setPosition(0, 0);
                }
                // 自定义大小设置
                if (jsonObject.has("width") && jsonObject.has("height")) {
                    // Width and height are passed through unchanged here, so 0 stays 0 instead of
                    // becoming MATCH_PARENT as in parseWebViewConfig. If either key is missing,
                    // both dimensions become MATCH_PARENT.
                    builder.setSize(jsonObject.optInt("width"), jsonObject.optInt("height"));
                } else {
                    // 默认全屏显示
                    builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The SDK listener is always installed and forwards onComplete to the caller's listener. A
        // null listener is tolerated, and then only the log line is written.
        builder.setWebCompleteListener(new ActivitySDK.OnWebCompleteListener() {
            @Override
            public void onComplete() {
                LogUtil.d("generateActivityWebViewConfig onComplete");
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        return builder.build();
    }

}
