/*
 * Singleton that stores an expiry entry in SharedPreferences for each game role and URL, and reads
 * it back to answer isCacheAllowed. It also carries a single listener for the result of showing a
 * page. saveCache writes JSON with url, disable and expireTime under a hashed key. isCacheAllowed
 * rebuilds the same key, parses the JSON and returns false while expireTime is still ahead.
 * notifySuccess and notifyFail first send a JS action to the config's listener, then fire and
 * clear the stored listener, so setListener must be called before either.
 */
package com.wellevia.activity.support;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.models.UrlExpireInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SharedPrefsHelper;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.NetUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewCacheManager {
    public static WebViewCacheManager getInstance() {
        return Holder.instance;
    }

    private String getRoleId(Context context) {
        // Returns the "roleId" from the stored game user info, or "" when the context or that info
        // is null.
        if (context != null) {
            JSONObject gameObject = GameUserInfoHolder.getInstance().getGameUserInfo(context);
            if (gameObject != null)
                return gameObject.optString("roleId");
        }
        return "";
    }

    private String generateCacheKey(Context context, String url) {
        // The key text is the role id, an underscore, then the decoded URL. For example, role "r1"
        // gives "r1_" plus the URL, and no role gives "_" plus the URL. The hash of that text is
        // the key, so the same URL under different roles gets separate entries.
        StringBuilder str = new StringBuilder();
        String roleId = getRoleId(context);
        if (!TextUtils.isEmpty(roleId)) {
            Logger.d("generateCacheKey roleId:" + roleId);
            str.append(roleId);
        }
        str.append("_");
        if (!TextUtils.isEmpty(url)) {
            Logger.d("generateCacheKey url:" + url);
            str.append(NetUtils.decodeUrl(url));
        }
        return HashUtils.hash(str.toString());
    }

    private String generateCacheJson(UrlExpireInfo info) {
        JSONObject resultObject = new JSONObject();
        // All three puts share one try block. If decoding the URL fails, disable and expireTime
        // are not written either, and the partial object is returned.
        try {
            resultObject.put("url", URLDecoder.decode(info.getUrl(), "UTF-8"));
            resultObject.put("disable", info.isDisable());
            resultObject.put("expireTime", info.getExpireTime());
        } catch (JSONException e) {
            Logger.d("generateCacheJson JSONException e = " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.d("generateCacheJson UnsupportedEncodingException e = " + e.getMessage());
        }
        return resultObject.toString();
    }

    private Map<String, Object> generateCacheMap(String str) {
        Map<String, Object> resultMap = new HashMap<>();
        // Empty or unparsable text gives an empty map; keys absent from the JSON map to null.
        if (!TextUtils.isEmpty(str))
            try {
                JSONObject jsonObject = new JSONObject(str);
                resultMap.put("url", jsonObject.opt("url"));
                resultMap.put("expireTime", jsonObject.opt("expireTime"));
                resultMap.put("disable", jsonObject.opt("disable"));
            } catch (JSONException e) {
                Logger.d("generateCacheMap JSONException e = " + e.getMessage());
            }
        return resultMap;
    }

    private String getCachedResult(Context context, String url) {
        // Returns "" for an empty URL or a null context without touching storage.
        if (!TextUtils.isEmpty(url) && context != null) {
            String key = generateCacheKey(context, url);
            String result = SharedPrefsHelper.getInstance(context).getString(key);
            Logger.d("TakePicManager key->" + key  + " result->" + result);
            return result;
        }
        return "";
    }

    public void saveCache(Context context, UrlExpireInfo info) {
        // The key comes from info's URL through the same generateCacheKey that lookups use, so a
        // later isCacheAllowed call with the same URL and role finds this entry.
        if (context != null && info != null) {
            String result = generateCacheJson(info);
            String key = generateCacheKey(context, info.getUrl());
            Logger.d("cache key->" + key + "  result->" + result);
            SharedPrefsHelper.getInstance(context).putString(key, result);
        }
    }

    /**
     * 加载成功时调用
     */
    public void notifySuccess(ActivityConfig config) {
        // With no listener set, nothing happens, including the JS action. The listener is cleared
        // after it fires, so each one is told at most once.
        if (listener != null) {
            if (config != null && config.mOnJsActionListener != null) {
                Logger.d("mOnJsActionListener.onJsAction");
                // resultType 1 marks success here; notifyFail sends the same action with 0.
                config.mOnJsActionListener.onJsAction("{\"type\":\"openPaiLianTu\",\"data\":{\"resultType\":1},\"funcname\":\"custom\"}", new ResultCallBack() {
                    @Override
                    public void onResult(String resultStr) {

                    }

                    @Override
                    public void onResultMap(HashMap<String, Object> resultMap) {

                    }
                });
            }
            Logger.d("showWebViewSuccess onSuccess");
            listener.onSuccess();
            listener = null;
        }
    }

    /**
     * 加载失败的时候调用
     */
    public void notifyFail(ActivityConfig config, int errorCode, String errorMgs) {
        // Same flow as notifySuccess, ending in onFail with the given code and message.
        if (listener != null) {
            if (config != null && config.mOnJsActionListener != null) {
                Logger.d("mOnJsActionListener.onJsAction");
                config.mOnJsActionListener.onJsAction("{\"type\":\"openPaiLianTu\",\"data\":{\"resultType\":0},\"funcname\":\"custom\"}", new ResultCallBack() {
                    @Override
                    public void onResult(String resultStr) {

                    }

                    @Override
                    public void onResultMap(HashMap<String, Object> resultMap) {

                    }
                });
            }
            Logger.d("showWebViewFail onFail");
            listener.onFail(errorCode, errorMgs);
            listener = null;
        }
    }

    /**
     * Returns false only when params has kgDisable equal to "1", a stored entry exists for this
     * role and URL, and its expireTime is later than now; every other path returns true. params
     * must not be null, since only NumberFormatException is caught.
     */
    public boolean isCacheAllowed(Context context, String url, Map<String, String> params) {
        try {
            if (context != null && params.containsKey("kgDisable")) {
                String disableStr = params.get("kgDisable");
                if (!TextUtils.isEmpty(disableStr) && "1".equals(disableStr)) {
                    String cacheStr = getCachedResult(context, url);
                    if (!TextUtils.isEmpty(cacheStr)) {
                        Map<String, Object> cacheMap = generateCacheMap(cacheStr);
                        // A missing expireTime becomes the text "null", which Long.parseLong
                        // rejects, so the catch below lets the call return true. The stored
                        // disable value is not read here.
                        long expireTime = Long.parseLong(String.valueOf(cacheMap.get("expireTime")));
                        if (expireTime > System.currentTimeMillis()) {
                            Logger.e("takePicManager is work");
                            return false;
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            Logger.e("takePicManager NumberFormatException e = " + e.getMessage());
        }
        return true;
    }

    /**
     * Holds the listener for one show request until notifySuccess or notifyFail consumes it.
     */
    private ActivitySDK.OnShowActivityListByTypeListener listener;

    public void setListener(ActivitySDK.OnShowActivityListByTypeListener listener) {
        this.listener = listener;
    }

    public ActivitySDK.OnShowActivityListByTypeListener getListener() {
        return listener;
    }

    private static class Holder {
        private static WebViewCacheManager instance = new WebViewCacheManager();
    }
}
