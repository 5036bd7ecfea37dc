/*
 * Single shared store for the current player's game data, kept in memory as a JSONObject and
 * persisted as text under GAME_USER_INFO in SharedPrefsCache. saveGameUserInfo first forwards the
 * object to GameRoleManager, then merges its fields into the in-memory JSON and writes the whole
 * text out. getGameUserInfo returns that JSON, loading and caching it from storage on first use,
 * and getGameUserInfoBean with buildGameUserInfo turns it back into a GameUserInfo.
 */
package com.wellevia.global.core.web.models;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.manager.GameRoleManager;
import com.wellevia.global.core.web.utils.SharedPrefsCache;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUserInfoHolder {
    public static final String GAME_USER_INFO = "game_user_info";

    /**
     * Null until a save or a successful load from storage; once set, it takes priority over
     * storage for every read.
     */
    private JSONObject mGameUserInfo;

    public static GameUserInfoHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns an empty object with all fields null for empty text or text that is not a JSON
     * object.
     */
    public GameUserInfo buildGameUserInfo(String gameUserInfoStr) {
        GameUserInfo gameUserInfo = new GameUserInfo();
        if (TextUtils.isEmpty(gameUserInfoStr)) {
            return gameUserInfo;
        }
        try {
            // A missing key leaves only that field null; the remaining fields, extendMap
            // included, are still read.
            JSONObject jsonObject = new JSONObject(gameUserInfoStr);

            // optString turns non-string values into text, so a numeric roleLevel of 10 becomes
            // "10".
            gameUserInfo.appId = jsonObject.optString("appId", null);
            gameUserInfo.uid = jsonObject.optString("uid", null);
            gameUserInfo.token = jsonObject.optString("token", null);
            gameUserInfo.serviceId = jsonObject.optString("serviceId", null);
            gameUserInfo.serviceName = jsonObject.optString("serviceName", null);
            gameUserInfo.roleId = jsonObject.optString("roleId", null);
            gameUserInfo.roleName = jsonObject.optString("roleName", null);
            gameUserInfo.roleLevel = jsonObject.optString("roleLevel", null);
            gameUserInfo.roleVip = jsonObject.optString("roleVip", null);
            gameUserInfo.gender = jsonObject.optString("gender", null);
            gameUserInfo.occupation = jsonObject.optString("occupation", null);
            gameUserInfo.userCharge = jsonObject.optString("userCharge", null);
            gameUserInfo.offlineDuration = jsonObject.optString("offlineDuration", null);
            gameUserInfo.sect = jsonObject.optString("sect", null);
            JSONObject extendMap = jsonObject.optJSONObject("extendMap");
            if (extendMap != null) {
                // extendMap stays null when the object is absent or empty; each value is read as
                // text, e.g. {"vip":3} gives the entry vip -> "3".
                int size = extendMap.length();
                if (size > 0) {
                    HashMap<String, String> map = new HashMap<>(16);
                    Iterator<String> iterator = extendMap.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = extendMap.getString(key);
                        map.put(key, value);
                    }
                    gameUserInfo.extendMap = map;
                }
            }
        } catch (JSONException e) {
            Logger2.error("wp_log_console" + "GameUserInfo: " + e.getMessage());
        }
        return gameUserInfo;
    }

    /**
     * Unlike getGameUserInfo, a value loaded from storage here is not kept in memory, so each call
     * without an in-memory copy reads storage again; with no data it returns an empty object
     * rather than null.
     */
    public GameUserInfo getGameUserInfoBean(Context context) {
        GameUserInfo gameUserInfo = new GameUserInfo();
        if (mGameUserInfo == null) {
            if (context == null) {
                return gameUserInfo;
            }
            String gameUserInfoCache = SharedPrefsCache.getInstance(context.getApplicationContext())
                .getString(GAME_USER_INFO);
            if (!TextUtils.isEmpty(gameUserInfoCache)) {
                gameUserInfo = buildGameUserInfo(gameUserInfoCache);
            }
        } else {
            // Round-trips through text, so the caller gets a new object that shares nothing with
            // the in-memory JSON.
            gameUserInfo = buildGameUserInfo(mGameUserInfo.toString());
        }
        return gameUserInfo;
    }

    public void saveGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        if (gameUserInfo == null) {
            Logger2.error("gameUserInfo is null!");
            return;
        }

        Logger2.info(gameUserInfo.toString());
        // save game role info
        GameRoleManager.getInstance()
            .updateRoleInfo(gameUserInfo);

        // The existing JSON is updated in place, so fields are merged into earlier data rather
        // than replaced wholesale.
        if (mGameUserInfo == null) {
            mGameUserInfo = new JSONObject();
        }

        try {
            // JSONObject.put with a null value removes the key, so a field left null in
            // gameUserInfo clears any earlier value.
            mGameUserInfo.put("appId", gameUserInfo.appId);
            mGameUserInfo.put("uid", gameUserInfo.uid);
            mGameUserInfo.put("token", gameUserInfo.token);
            mGameUserInfo.put("serviceId", gameUserInfo.serviceId);
            mGameUserInfo.put("serviceName", gameUserInfo.serviceName);
            mGameUserInfo.put("roleId", gameUserInfo.roleId);
            mGameUserInfo.put("roleName", gameUserInfo.roleName);
            mGameUserInfo.put("roleLevel", gameUserInfo.roleLevel);
            mGameUserInfo.put("roleVip", gameUserInfo.roleVip);
            // extendMap is written only when non-empty, so saving with a null or empty map keeps
            // the previously stored map.
            if (gameUserInfo.extendMap != null && gameUserInfo.extendMap.size() > 0) {
                JSONObject param = new JSONObject(gameUserInfo.extendMap);
                mGameUserInfo.put("extendMap", param);
            }
            mGameUserInfo.put("gender", gameUserInfo.gender);
            mGameUserInfo.put("occupation", gameUserInfo.occupation);
            mGameUserInfo.put("userCharge", gameUserInfo.userCharge);
            mGameUserInfo.put("offlineDuration", gameUserInfo.offlineDuration);
            mGameUserInfo.put("sect", gameUserInfo.sect);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a null context the in-memory copy is still updated but nothing is persisted, so
        // storage keeps the older data.
        if (context != null) {
            if (mGameUserInfo != null && !TextUtils.isEmpty(mGameUserInfo.toString())) {
                SharedPrefsCache.getInstance(context.getApplicationContext())
                    .putString(GAME_USER_INFO, mGameUserInfo.toString());
            }
        }
    }

    /**
     * Returns null when there is no context and nothing in memory, when storage holds nothing, or
     * when the stored text cannot be parsed; a successful parse is cached so later calls skip
     * storage.
     */
    public JSONObject getGameUserInfo(Context context) {
        if (mGameUserInfo == null) {
            if (context == null) {
                return null;
            }
            String gameUserInfo = SharedPrefsCache.getInstance(context.getApplicationContext())
                .getString(GAME_USER_INFO);
            // 缓存内容含 token，只记录是否存在
            Logger2.info("GameUserInfoHolder getGameUserInfo cached=" + !TextUtils.isEmpty(gameUserInfo));
            if (!TextUtils.isEmpty(gameUserInfo)) {
                try {
                    mGameUserInfo = new JSONObject(gameUserInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return null;
            }
        }
        return mGameUserInfo;
    }

    /**
     * Created when SingletonHolder is first touched by getInstance, and only once.
     */
    private static class SingletonHolder {
        private final static GameUserInfoHolder INSTANCE = new GameUserInfoHolder();
    }

}
