/*
 * Keeps per-role, per-URL cache records in SharedPrefsCache and uses them to decide whether a page
 * flagged with kgDisable=1 is still inside its expiry window. saveCache writes the decoded URL,
 * the disable flag and expireTime as JSON, and canTakePic reads that record back under the same
 * hashed key and compares expireTime with the clock. Keys mix the current role id from
 * GameUserInfoHolder with the URL, so a record is found only when both the role and the exact URL
 * string match those used when saving.
 */
package com.wellevia.global.core.web.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.UrlUtils;
import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.models.GameUserInfoHolder;
import com.wellevia.global.core.web.models.NotifyNextShowInfo;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.global.core.web.utils.SharedPrefsCache;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebCacheManager {

    /**
     * Set by setListener and shared by both notify methods.
     */
    private ActivitySDK.OnShowActivityListByTypeListener listener;

    /**
     * 保存活动悬浮窗缓存信息
     */
    public void saveCache(Context context, NotifyNextShowInfo notifyNextShowInfo) {
        if (context == null || notifyNextShowInfo == null) {
            return;
        }
        // The key uses the raw URL from the info object while the stored url field holds the
        // decoded form, so lookups must pass the same raw URL.
        String result = buildCacheJson(notifyNextShowInfo);
        String key = generateCacheKey(context, notifyNextShowInfo.getUrl());
        Logger2.info("wp_log_console" + "cache key->" + key + "  result->" + result);
        SharedPrefsCache.getInstance(context).putString(key, result);
    }

    /**
     * 根据地址是否设置disable判断缓存内容是否失效
     * 
     * @return false 缓存仍在有效期内，其余情况 true
     */
    public boolean canTakePic(Context context, String url) {
        try {
            Map<String, String> paramsMap = UrlUtils.parseParams(url);
            // False results only when kgDisable is exactly "1" and a stored record has expireTime
            // later than now; e.g. expireTime 5000 against a clock of 4000 gives false, 3000 gives
            // true.
            if (context != null && paramsMap.containsKey("kgDisable")) {
                String disable = paramsMap.get("kgDisable");

                if (!TextUtils.isEmpty(disable) && "1".equals(disable)) {
                    String result = getCachedResult(context, url);
                    if (TextUtils.isEmpty(result)) {
                        return true;
                    }
                    Map<String, Object> resultMap = parseCacheJson(result);
                    // A record without expireTime gives the text "null", so parseLong throws and
                    // the catch below falls through to true, as it does for any unparsable value.
                    long oldTime = Long.parseLong(String.valueOf(resultMap.get("expireTime")));
                    long newTime = System.currentTimeMillis();
                    if (oldTime > newTime) {
                        Logger2.error("wp_log_console" + "takePicManager is work");
                        return false;
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 成功回调
     */
    public void notifySuccess() {
        // Clearing after the call makes a repeated notify do nothing until setListener is called
        // again.
        if (listener != null) {
            listener.onSuccess();
            listener = null;
        }
    }

    /**
     * 通知失败
     */
    public void notifyFail(int code, String errorMessage) {
        if (listener != null) {
            listener.onFail(code, errorMessage);
            listener = null;
        }
    }

    /**
     * 获取缓存结果
     */
    private String getCachedResult(Context context, String pageUrl) {
        // canTakePic treats this empty result as no record and answers true.
        if (TextUtils.isEmpty(pageUrl) || context == null) {
            return "";
        }
        String key = generateCacheKey(context, pageUrl);
        String result = SharedPrefsCache.getInstance(context).getString(key);
        Logger2.info("wp_log_console" + "TakePicManager key->" + key + " result->" + result);
        return result;
    }

    /**
     * 参数拼接
     * 
     * @param notifyNextShowInfo json信息
     */
    private String buildCacheJson(NotifyNextShowInfo notifyNextShowInfo) {
        // If decoding or a put fails, the exception is only printed and the JSON built so far is
        // returned, possibly without the later fields.
        JSONObject jsonObject = new JSONObject();
        try {
            String encodeUrl = URLDecoder.decode(notifyNextShowInfo.getUrl(), "UTF-8");
            jsonObject.put("url", encodeUrl);
            jsonObject.put("disable", notifyNextShowInfo.isDisable());
            jsonObject.put("expireTime", notifyNextShowInfo.getExpireTime());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns a non-null map in every case: empty for empty or unparsable text, otherwise the
     * three fields, with null for any key the record lacks.
     */
    private Map<String, Object> parseCacheJson(String json) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                map.put("url", jsonObject.opt("url"));
                map.put("expireTime", jsonObject.opt("expireTime"));
                map.put("disable", jsonObject.opt("disable"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 获取角色id
     */
    private String getRoleId(Context context) {
        // Falls back to an empty string when there is no context or no stored user info; optString
        // also gives an empty string when roleId is absent.
        String roleId = "";
        if (null != context) {
            JSONObject userInfo = GameUserInfoHolder.getInstance().getGameUserInfo(context);
            if (null != userInfo) {
                roleId = userInfo.optString("roleId");
            }
        }
        return roleId;
    }

    /**
     * 哈希处理拼接参数
     */
    private String generateCacheKey(Context context, String url) {
        // With role "42" and URL u this hashes "42_" + encode(u); with no role it hashes "_" +
        // encode(u), so records saved before a role is known are not found after one is set.
        StringBuilder sb = new StringBuilder();
        String roleId = getRoleId(context);
        if (!TextUtils.isEmpty(roleId)) {
            Logger2.info("wp_log_console" + "generateCacheKey roleId:" + roleId);
            sb.append(roleId);
        }
        sb.append("_");
        if (!TextUtils.isEmpty(url)) {
            Logger2.info("wp_log_console" + "generateCacheKey url:" + url);
            sb.append(UrlUtils.encode(url));
        }
        return HashUtils.hash(sb.toString());
    }

    /**
     * The holder class delays creating the shared instance until the first call here, and class
     * initialization does that only once.
     */
    public static WebCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static WebCacheManager INSTANCE = new WebCacheManager();
    }

    /**
     * 设置监听
     */
    public void setListener(ActivitySDK.OnShowActivityListByTypeListener listener) {
        // Replaces any listener still pending without calling it.
        this.listener = listener;
    }

}
