/*
 * Keeps a set of integer activity ids in shared preferences as one JSON string under
 * KEY_ACT_ID_LIST, and answers JavaScript requests that add ids to, query, or remove ids from that
 * set. handleRequest reads the set with getActIds, changes it, writes the whole set back with
 * saveActIds, and reports a JSON result through the callback. That result is code 0 with "OK" on
 * success, or code -2 with a message when the info is null or its type is not recognised. With a
 * null callback nothing is read, changed or answered.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.models.ActivityInfo2;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SharedPrefsHelper;
import com.google.gson.reflect.TypeToken;
import com.wellevia.jsbridge.JsCallback;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityActIdUtil {

    /**
     * The type is matched case-sensitively against "add", "query" and "remove". Example: with
     * {1,2} stored, an add of [2,3] stores {1,2,3} and a later remove of [1] leaves {2,3}.
     */
    public static void handleRequest(Context context, ActivityInfo2 actIdInfo, JsCallback jsCallback) {
        if (jsCallback != null) {
            JSONObject json;
            if (actIdInfo != null) {
                if (TextUtils.equals("add", actIdInfo.type)) {
                    HashSet<Integer> hashSet = getActIds(context);
                    // Because the ids go into a set, ones already stored collapse, and the set is
                    // saved whole.
                    hashSet.addAll(actIdInfo.actIds);
                    saveActIds(context, hashSet);
                    json = new JSONObject();
                    try {
                        json.put("code", 0);
                        json.put("message", "OK");
                    } catch (Exception e) {
                    }
                } else if (TextUtils.equals("query", actIdInfo.type)) {
                    HashSet<Integer> hashSet = getActIds(context);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", 0);
                        jsonObject.put("message", "OK");
                        JSONObject result = new JSONObject();
                        // The query reply has the form
                        // {"code":0,"message":"OK","result":{"actIds":[...]}}; the array order
                        // follows HashSet iteration, not the order in which ids were added.
                        result.put("actIds", new JSONArray(hashSet));
                        jsonObject.put("result", result);
                    } catch (Exception e) {
                    }
                    json = jsonObject;
                } else if (TextUtils.equals("remove", actIdInfo.type)) {
                    HashSet<Integer> hashSet = getActIds(context);
                    Logger.d("ActivityActIdUtil remove hashSet = " + hashSet + ", actIdInfo.actIds = " + actIdInfo.actIds);
                    hashSet.removeAll(actIdInfo.actIds);
                    Logger.d("ActivityActIdUtil remove1 hashSet = " + hashSet);
                    saveActIds(context, hashSet);
                    json = new JSONObject();
                    try {
                        json.put("code", 0);
                        json.put("message", "OK");
                    } catch (Exception e) {
                    }
                } else {
                    json = new JSONObject();
                    try {
                        json.put("code", -2);
                        json.put("message", "actIdInfo.type is illegal.");
                    } catch (Exception e) {
                    }
                }
            } else {
                json = new JSONObject();
                try {
                    json.put("code", -2);
                    json.put("message", "actIdInfo is null.");
                } catch (Exception e) {
                }
            }
            // The callback receives the reply as a string, whichever branch built it.
            jsCallback.onCallBack(json.toString());
        }
    }

    /**
     * Returns a new empty set when nothing or an empty string is stored; otherwise the stored
     * string is parsed into a HashSet, which callers change and then pass to saveActIds.
     */
    public static HashSet<Integer> getActIds(Context context) {
        String actIdsListString = SharedPrefsHelper.getInstance(context).getString("KEY_ACT_ID_LIST");
        Logger.d("ActivityActIdUtil getActIdsList actIdsListString = " + actIdsListString);
        if (TextUtils.isEmpty(actIdsListString)) {
            return new HashSet<>();
        }
        HashSet<Integer> set = (HashSet<Integer>) JsonUtils.fromJson(actIdsListString, new TypeToken<HashSet<Integer>>() {
        }.getType());
        return set;
    }

    /**
     * Overwrites the whole stored value, so callers must pass the complete set, not only the
     * changed ids.
     */
    public static void saveActIds(Context context, HashSet<Integer> hashSet) {
        String actIdListJsonStr = JsonUtils.toJson(hashSet);
        Logger.d("ActivityActIdUtil setActIds set = " + hashSet + ", result = " + actIdListJsonStr);
        SharedPrefsHelper.getInstance(context).putString("KEY_ACT_ID_LIST", actIdListJsonStr);
    }

}
