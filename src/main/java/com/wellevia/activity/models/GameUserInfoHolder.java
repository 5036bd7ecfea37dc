/*
 * Keeps the current player's game info in one shared JSONObject: saveGameUserInfo hands the object
 * to GameMomentManager and copies its fields into the store, and getGameUserInfoBean rebuilds a
 * fresh GameUserInfo from that store through buildGameUserInfo. The store starts null, is created
 * on the first save and then reused, so later saves overwrite keys in place.
 */
package com.wellevia.activity.models;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.moment.impl.GameMomentManager;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUserInfoHolder {
    /**
     * Null until saveGameUserInfo is first called with a non-null GameUserInfo.
     */
    private JSONObject mGameUserInfo;

    /**
     * The nested holder class is initialized on first access, so the instance is created lazily
     * and, under the JVM's class-initialization rules, only once even across threads.
     */
    public static GameUserInfoHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Null or empty input gives an object with every field null; a key missing from valid JSON
     * becomes an empty string through optString; text that is not a JSON object is logged and also
     * gives the all-null object, since parsing fails before any field is set.
     */
    public GameUserInfo buildGameUserInfo(String str) {
        JSONObject jSONObject;
        GameUserInfo gameUserInfo = new GameUserInfo();
        // the json carries the user token, so only its length is logged
        Logger.d("buildGameUserInfo json length = " + (str == null ? 0 : str.length()));
        if (TextUtils.isEmpty(str)) {
            return gameUserInfo;
        }
        try {
            jSONObject = new JSONObject(str);
            gameUserInfo.appId = jSONObject.optString("appId");
            gameUserInfo.uid = jSONObject.optString("uid");
            gameUserInfo.token = jSONObject.optString("token");
            gameUserInfo.serviceId = jSONObject.optString("serviceId");
            gameUserInfo.serviceName = jSONObject.optString("serviceName");
            gameUserInfo.roleId = jSONObject.optString("roleId");
            gameUserInfo.roleName = jSONObject.optString("roleName");
            gameUserInfo.roleLevel = jSONObject.optString("roleLevel");
            gameUserInfo.roleVip = jSONObject.optString("roleVip");
            gameUserInfo.gender = jSONObject.optString("gender");
            gameUserInfo.occupation = jSONObject.optString("occupation");
            gameUserInfo.userCharge = jSONObject.optString("userCharge");
            gameUserInfo.offlineDuration = jSONObject.optString("offlineDuration");
            gameUserInfo.sect = jSONObject.optString("sect");
            gameUserInfo.avatar = jSONObject.optString("avatar");
            JSONObject optJSONObject = jSONObject.optJSONObject("extendMap");
            // An absent or empty extendMap leaves the field null, so {"extendMap":{}} and no key
            // at all read back the same.
            if (optJSONObject != null && optJSONObject.length() > 0) {
                HashMap<String, String> hashMap = new HashMap<>();
                Iterator<String> keys = optJSONObject.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    hashMap.put(next, optJSONObject.optString(next));
                }
                gameUserInfo.extendMap = hashMap;
            }
        } catch (JSONException e) {
            Logger.e("GameUserInfo: " + e.getMessage());
        }
        return gameUserInfo;
    }

    /**
     * Returns the live store, not a copy; changes by the caller change what later calls return.
     */
    public JSONObject getGameUserInfo(Context context) {
        return mGameUserInfo;
    }

    public GameUserInfo getGameUserInfoBean(Context context) {
        GameUserInfo gameUserInfo = new GameUserInfo();
        JSONObject jSONObject = this.mGameUserInfo;
        // Round-trips through a string so each call gets an independent object; with no store yet,
        // it returns the all-null object instead of one holding empty strings.
        return jSONObject != null ? buildGameUserInfo(jSONObject.toString()) : gameUserInfo;
    }

    public void saveGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        if (gameUserInfo == null) {
            Logger.e("gameUserInfo is null!");
            return;
        }
        Logger.d("saveGameUserInfo gameUserInfo=" + gameUserInfo.toString());
        // Called before the store is written, so it receives the object even if a later put fails.
        GameMomentManager.getInstance().setRoleInfo(gameUserInfo);
        if (this.mGameUserInfo == null) {
            this.mGameUserInfo = new JSONObject();
        }
        try {
            this.mGameUserInfo.put("appId", gameUserInfo.appId);
            this.mGameUserInfo.put("uid", gameUserInfo.uid);
            // org.json removes a key when put is given null, so a null field clears any earlier
            // value and reads back as an empty string.
            this.mGameUserInfo.put("token", gameUserInfo.token);
            this.mGameUserInfo.put("serviceId", gameUserInfo.serviceId);
            this.mGameUserInfo.put("serviceName", gameUserInfo.serviceName);
            this.mGameUserInfo.put("roleId", gameUserInfo.roleId);
            this.mGameUserInfo.put("roleName", gameUserInfo.roleName);
            this.mGameUserInfo.put("roleLevel", gameUserInfo.roleLevel);
            this.mGameUserInfo.put("roleVip", gameUserInfo.roleVip);
            HashMap<String, String> hashMap = gameUserInfo.extendMap;
            // An empty or missing map is stored as {}, which buildGameUserInfo turns back into a
            // null extendMap.
            if (hashMap == null || hashMap.size() <= 0) {
                this.mGameUserInfo.put("extendMap", new JSONObject());
            } else {
                // The JSONObject map constructor copies the entries, so later edits to the HashMap
                // do not reach the store.
                JSONObject jSONObject = new JSONObject(gameUserInfo.extendMap);
                this.mGameUserInfo.put("extendMap", jSONObject);
            }
            this.mGameUserInfo.put("gender", gameUserInfo.gender);
            this.mGameUserInfo.put("occupation", gameUserInfo.occupation);
            this.mGameUserInfo.put("userCharge", gameUserInfo.userCharge);
            this.mGameUserInfo.put("offlineDuration", gameUserInfo.offlineDuration);
            this.mGameUserInfo.put("sect", gameUserInfo.sect);
            this.mGameUserInfo.put("avatar", gameUserInfo.avatar);
        } catch (JSONException e) {
            Logger.e("saveGameUserInfo JSONException e = " + e.getMessage());
        } catch (Exception e2) {
            Logger.e("saveGameUserInfo Exception e = " + e2.getMessage());
        }
        // only the stored keys are logged, the values contain the user token
        Logger.d("saveGameUserInfo mGameUserInfo keys=" + this.mGameUserInfo.names());
    }

    private static class InstanceHolder {
        private static final GameUserInfoHolder INSTANCE = new GameUserInfoHolder();
    }
}
