/*
 * Turns JSON requests from Unity into calls on the ActivitySDK singleton, and turns each
 * asynchronous SDK answer back into a result string for the caller. Most methods read a "value"
 * field from the params string and parse it again as a JSON object or array. They then call the
 * SDK with UnityPlayer.currentActivity or its application context. In the SDK listener they build
 * the reply with BridgeParamsTool, tagged with the request id read from the same params. On a
 * parse error those methods print the stack trace and still call the SDK with whatever defaults
 * remain, while graphicClippingAndShareSocialForumWithUrl reports -501 and stops. The class keeps
 * no state of its own, so calls do not affect each other.
 */
package com.wellevia.unity.activity.tool;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.unity.activity.OnActivitySDKCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台工具类
 */
public class ActivityPlatformTool {

    /**
     * 获取运营活动数据
     */
    public static void getActivityData(String activityType, final String params, final OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        // Defaults to encrypted, and only an "encrypt" key in the value object changes it. If
        // getBoolean cannot read that key, the JSONException jumps to the outer catch. Then
        // "method" and "params" are never read, and the request goes out with url set, GET and an
        // empty map.
        boolean encrypt = true;//是否需要加密
        // Any "method" other than the exact, case-sensitive text "GET" turns this false, so "get"
        // and "POST" both count as not-GET.
        boolean isGetMethod = true;
        // Stays null when params or value cannot be parsed or value is empty. When value parses
        // but has no "url" key, optString makes it the empty string instead.
        String url = null;
        HashMap<String, String> paramMap = new HashMap<>();
        try {

            JSONObject paramsJsonObj = new JSONObject(params);
            // optString returns the nested object's JSON text when "value" is an object, or the
            // raw text when it is a string, so both forms parse below. A missing key gives "",
            // which skips the whole block and leaves every default in place.
            String value = paramsJsonObj.optString("value");
            if (!TextUtils.isEmpty(value)) {

                JSONObject valueJsonObj = new JSONObject(value);
                url = valueJsonObj.optString("url");
                if (valueJsonObj.has("encrypt")) {
                    encrypt = valueJsonObj.getBoolean("encrypt");
                }

                if (valueJsonObj.has("method")) {
                    isGetMethod = "GET".equals(valueJsonObj.getString("method"));
                }

                // A separate try keeps a malformed "params" entry from reaching the outer catch.
                // Pairs copied before the error stay in the map and are still sent.
                if (valueJsonObj.has("params")) {
                    try {
                        JSONObject paramsJson = valueJsonObj.getJSONObject("params");
                        Iterator<String> keys = paramsJson.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // getString renders non-string values as text, so {"page":2,"tag":""}
                            // reaches the SDK as just page=2.
                            String data = paramsJson.getString(key);
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)) {//空键值对不传递
                                paramMap.put(key, paramsJson.getString(key));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("getActivityData paramMap=" + paramMap);
        // The listener is the only way a result gets back to Unity, because the method itself
        // returns nothing.
        ActivitySDK.getInstance().getActivityData(UnityPlayer.currentActivity.getApplicationContext(), url, activityType, paramMap, encrypt, isGetMethod, new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean success, String httpResponse) {
                LogUtil.d("getActivityData success=" + success + ", data=" + httpResponse);
                if (onActivityDataCallback != null) {
                    // Only the success flag decides the code: 0 on success, -1 otherwise. The
                    // response text is passed as data in both cases, and the message stays null.
                    int code = -1;
                    if (success) {
                        code = 0;
                    }
                    // The id is read again from the original params string on each callback,
                    // independently of the parsing above. This lets the reply be matched to its
                    // request.
                    String id = BridgeParamsTool.parseIdFromParams(params);
                    String _result = BridgeParamsTool.generateResult(id, httpResponse, code, null);
                    LogUtil.d("getActivityData onActivityData result=" + _result);
                    onActivityDataCallback.onActivityData(_result);
                }
            }
        });
    }

    /**
     * 获取运营活动数据（附带游戏用户信息）
     */
    public static void getActivityDataWithGameUserInfo(String activityType, final String params, final OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        // Parses value the same way getActivityData does, with the same defaults and the same
        // partial-failure behaviour.
        boolean encrypt = true;//是否需要加密
        boolean isGetMethod = true;
        String url = null;
        HashMap<String, String> paramMap = new HashMap<>();
        try {

            JSONObject paramsJsonObj = new JSONObject(params);
            String value = paramsJsonObj.optString("value");
            if (!TextUtils.isEmpty(value)) {

                JSONObject valueJsonObj = new JSONObject(value);
                url = valueJsonObj.optString("url");
                if (valueJsonObj.has("encrypt")) {
                    encrypt = valueJsonObj.getBoolean("encrypt");
                }

                if (valueJsonObj.has("method")) {
                    isGetMethod = "GET".equals(valueJsonObj.getString("method"));
                }

                if (valueJsonObj.has("params")) {
                    try {
                        JSONObject paramsJson = valueJsonObj.getJSONObject("params");
                        Iterator<String> keys = paramsJson.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String data = paramsJson.getString(key);
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)) {//空键值对不传递
                                paramMap.put(key, paramsJson.getString(key));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("getActivityDataWithGameUserInfo paramMap=" + paramMap);
        // Only this SDK entry point differs from getActivityData. The listener type and the
        // mapping from success to code 0 or -1 are identical.
        ActivitySDK.getInstance().getActivityDataWithGameUserInfo(UnityPlayer.currentActivity.getApplicationContext(), url, activityType, paramMap, encrypt, isGetMethod, new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean success, String httpResponse) {
                LogUtil.d("getActivityDataWithGameUserInfo success=" + success + ", data=" + httpResponse);
                if (onActivityDataCallback != null) {
                    int code = -1;
                    if (success) {
                        code = 0;
                    }
                    String id = BridgeParamsTool.parseIdFromParams(params);
                    String _result = BridgeParamsTool.generateResult(id, httpResponse, code, null);
                    LogUtil.d("getActivityDataWithGameUserInfo onActivityData result=" + _result);
                    onActivityDataCallback.onActivityData(_result);
                }
            }
        });
    }


    /**
     * 获取运营活动列表
     */
    public static void getActivityList(String activityType, final String params, final OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        // params is not parsed for arguments here. It only supplies the id for the reply, and
        // activityType alone is passed to select the list.
        ActivitySDK.getInstance().getActivityList(UnityPlayer.currentActivity.getApplicationContext(), activityType, new ActivitySDK.OnActivityListListener() {
            @Override
            public void onActivityList(boolean success, String httpResponse) {
                LogUtil.d("getActivityList success=" + success + ", data=" + httpResponse);
                if (onActivityDataCallback != null) {
                    int code = -1;
                    if (success) {
                        code = 0;
                    }
                    String id = BridgeParamsTool.parseIdFromParams(params);
                    String _result = BridgeParamsTool.generateResult(id, httpResponse, code, null);
                    LogUtil.d("getActivityList onActivityList result=" + _result);
                    onActivityDataCallback.onActivityData(_result);
                }
            }
        });
    }


    /**
     * 获取运营活动详情数据
     */
    public static void getActivityDetail(String activityType, final String params, final OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        // Null if params or value cannot be parsed or value is empty, and "" if value has no
        // "activityId". Either one is passed to the SDK unchanged.
        String activityId = null;
        try {
            JSONObject paramsJsonObj = new JSONObject(params);
            String value = paramsJsonObj.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject jsonObject = new JSONObject(value);
                activityId = jsonObject.optString("activityId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("getActivityDetail activityId=" + activityId);
        // The detail listener has the same shape as the data listener, so the reply is built with
        // the same 0/-1 mapping and the response as data.
        ActivitySDK.getInstance().getActivityDetail(UnityPlayer.currentActivity.getApplicationContext(), activityType, activityId, new ActivitySDK.OnActivityDetailListener() {
            @Override
            public void onActivityDetail(boolean success, String httpResponse) {
                LogUtil.d("getActivityDetail success=" + success + ", data=" + httpResponse);
                if (onActivityDataCallback != null) {
                    int code = -1;
                    if (success) {
                        code = 0;
                    }
                    String id = BridgeParamsTool.parseIdFromParams(params);
                    String _result = BridgeParamsTool.generateResult(id, httpResponse, code, null);
                    LogUtil.d("getActivityDetail onActivityDetail  result=" + _result);
                    onActivityDataCallback.onActivityData(_result);
                }
            }
        });
    }

    /**
     * 展示指定类型的活动列表
     */
    public static void showActivityListByTypes(final String params, final OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {

        // value must be a JSON array of integers, e.g. "[1,3]" gives [1, 3]. An element getInt
        // cannot convert throws, and the elements read before it stay in the list, so "[1,"x",3]"
        // yields just [1].
        final List<Integer> typeList = new ArrayList<>();
        try {
            JSONObject paramsJsonObj = new JSONObject(params);
            String value = paramsJsonObj.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONArray jsonArray = new JSONArray(value);
                for (int i = 0; i < jsonArray.length(); i++) {
                    typeList.add(jsonArray.getInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("showActivityListByTypes typeList=" + typeList);
        // Passes the Activity itself, not its application context as the data requests above do.
        ActivitySDK.getInstance().showActivityListByTypes(UnityPlayer.currentActivity, typeList, new ActivitySDK.OnShowActivityListByTypeListener() {
            @Override
            public void onSuccess() {
                LogUtil.d("showActivityListByTypes success");
                if (onActivityDataCallback != null) {
                    String id = BridgeParamsTool.parseIdFromParams(params);
                    // A successful show carries no data, so generateResult gets the id and a null
                    // payload.
                    String _result = BridgeParamsTool.generateResult(id, null);
                    LogUtil.d("showActivityListByTypes onSuccess result=" + _result);
                    onActivityDataCallback.onActivityData(_result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("showActivityListByTypes onFail code=" + code + ", msg=" + msg);
                if (onActivityDataCallback != null) {
                    String id = BridgeParamsTool.parseIdFromParams(params);
                    // On failure the SDK's own code and message are forwarded unchanged, not
                    // mapped to -1 as in getActivityData.
                    String _result = BridgeParamsTool.generateResult(id, null, code, msg);
                    LogUtil.d("showActivityListByTypes onFail result=" + _result);
                    onActivityDataCallback.onActivityData(_result);
                }
            }
        });
    }

    /**
     * 展示指定类型、支持拓展参数的活动列表
     */
    public static void showActivityListByTypesAndExtend(final String params, final OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {

        final List<Integer> typeList = new ArrayList<>();
        // Filled from the "extendDic" object inside value. Unlike getActivityData's map, empty
        // values are kept here.
        final HashMap<String, String> extendMap = new HashMap<>();
        try {
            JSONObject paramsJsonObj = new JSONObject(params);
            String value = paramsJsonObj.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject valueJsonObj = new JSONObject(value);

                // optString gives "" when "typeList" is missing, and new JSONArray("") throws. So
                // a missing typeList also stops "extendDic" from being read, and the SDK gets an
                // empty list and an empty map.
                JSONArray jsonArray = new JSONArray(valueJsonObj.optString("typeList"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    typeList.add(jsonArray.getInt(i));
                }

                // A missing or malformed "extendDic" throws here, after typeList is already
                // filled. The list is then sent with an empty map. Each value goes in as text,
                // e.g. {"from":""} passes from with an empty string.
                JSONObject extendDic = new JSONObject(valueJsonObj.optString("extendDic"));
                Iterator<String> keys = extendDic.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    extendMap.put(key, extendDic.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("showActivityListByTypesAndExtend typeList=" + typeList);
        LogUtil.d("showActivityListByTypesAndExtend extendMap=" + extendMap);
        // Both the list and the map are passed even when parsing stopped partway, so the SDK may
        // receive partial input.
        ActivitySDK.getInstance().showActivityListByTypesAndExtend(UnityPlayer.currentActivity, typeList, extendMap, new ActivitySDK.OnShowActivityListByTypeListener() {
            @Override
            public void onSuccess() {
                LogUtil.d("showActivityListByTypesAndExtend success");
                if (onActivityDataCallback != null) {
                    String id = BridgeParamsTool.parseIdFromParams(params);
                    String _result = BridgeParamsTool.generateResult(id, null);
                    LogUtil.d("showActivityListByTypesAndExtend onSuccess result=" + _result);
                    onActivityDataCallback.onActivityData(_result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("showActivityListByTypesAndExtend onFail code=" + code + ", msg=" + msg);
                if (onActivityDataCallback != null) {
                    String id = BridgeParamsTool.parseIdFromParams(params);
                    String _result = BridgeParamsTool.generateResult(id, null, code, msg);
                    LogUtil.d("showActivityListByTypesAndExtend onFail result=" + _result);
                    onActivityDataCallback.onActivityData(_result);
                }
            }
        });
    }

    /**
     * 支持拓展参数、监听活动页面关闭
     */
    public static void showActivityListByTypesExtendAndComplete(final String params, final OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback, final OnActivitySDKCallback.OnWebCompleteListener listener) {
        // Parsing matches showActivityListByTypesAndExtend. The extra listener only learns when
        // the SDK's OnWebCompleteListener fires, separately from the success or failure reply.
        final List<Integer> typeList = new ArrayList<>();
        final HashMap<String, String> extendMap = new HashMap<>();
        try {
            JSONObject paramsJsonObj = new JSONObject(params);
            String value = paramsJsonObj.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject valueJsonObj = new JSONObject(value);

                JSONArray jsonArray = new JSONArray(valueJsonObj.optString("typeList"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    typeList.add(jsonArray.getInt(i));
                }

                JSONObject extendDic = new JSONObject(valueJsonObj.optString("extendDic"));
                Iterator<String> keys = extendDic.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    extendMap.put(key, extendDic.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("showActivityListByTypesExtendAndComplete typeList=" + typeList);
        LogUtil.d("showActivityListByTypesExtendAndComplete extendMap=" + extendMap);
        // Two listeners go to the SDK: the first answers the show request through the data
        // callback, and the second reports completion.
        ActivitySDK.getInstance().showActivityListByTypesExtendAndComplete(UnityPlayer.currentActivity, typeList, extendMap, new ActivitySDK.OnShowActivityListByTypeListener() {
            @Override
            public void onSuccess() {
                LogUtil.d("showActivityListByTypesExtendAndComplete success");
                if (onActivityDataCallback != null) {
                    String id = BridgeParamsTool.parseIdFromParams(params);
                    String _result = BridgeParamsTool.generateResult(id, null);
                    LogUtil.d("showActivityListByTypesExtendAndComplete onSuccess result=" + _result);
                    onActivityDataCallback.onActivityData(_result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("showActivityListByTypesExtendAndComplete onFail code=" + code + ", msg=" + msg);
                if (onActivityDataCallback != null) {
                    String id = BridgeParamsTool.parseIdFromParams(params);
                    String _result = BridgeParamsTool.generateResult(id, null, code, msg);
                    LogUtil.d("showActivityListByTypesExtendAndComplete onFail result=" + _result);
                    onActivityDataCallback.onActivityData(_result);
                }
            }
        }, new ActivitySDK.OnWebCompleteListener() {
            @Override
            public void onComplete() {
                LogUtil.d("showActivityListByTypesExtendAndComplete onComplete");
                // With a null listener the completion is only logged, and the data callback is not
                // told about it.
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    /**
     * 获取指定类型的活动列表
     */
    public static void getActivityListByTypes(final String params, final OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {

        // value is parsed as a plain integer array, exactly as in showActivityListByTypes.
        final List<Integer> typeList = new ArrayList<>();
        try {
            JSONObject paramsJsonObj = new JSONObject(params);
            String value = paramsJsonObj.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONArray jsonArray = new JSONArray(value);
                for (int i = 0; i < jsonArray.length(); i++) {
                    typeList.add(jsonArray.getInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("getActivityListByTypes typeList=" + typeList);
        ActivitySDK.getInstance().getActivityListByTypes(UnityPlayer.currentActivity, typeList, new ActivitySDK.OnActivityListByTypeListener() {
            @Override
            public void onSuccess(String jsonArrayStr) {
                LogUtil.d("getActivityListByTypes success");
                if (onActivityDataCallback != null) {
                    String id = BridgeParamsTool.parseIdFromParams(params);
                    // The SDK's JSON array text becomes the payload of the reply, with no code or
                    // message given.
                    String _result = BridgeParamsTool.generateResult(id, jsonArrayStr);
                    LogUtil.d("getActivityListByTypes onSuccess result=" + _result);
                    onActivityDataCallback.onActivityData(_result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("getActivityListByTypes onFail code=" + code + ", msg=" + msg);
                if (onActivityDataCallback != null) {
                    String id = BridgeParamsTool.parseIdFromParams(params);
                    // Failure replies carry the SDK's code and message and a null payload.
                    String _result = BridgeParamsTool.generateResult(id, null, code, msg);
                    LogUtil.d("getActivityListByTypes onFail result=" + _result);
                    onActivityDataCallback.onActivityData(_result);
                }
            }
        });
    }

    /**
     * 获取指定类型的活动奖励列表
     */
    public static void getActivityAwardsList(final String params, final OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {

        // Same integer-array parsing as getActivityListByTypes, with the same rule that earlier
        // elements survive a bad one.
        final List<Integer> typeList = new ArrayList<>();
        try {
            JSONObject paramsJsonObj = new JSONObject(params);
            String value = paramsJsonObj.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONArray jsonArray = new JSONArray(value);
                for (int i = 0; i < jsonArray.length(); i++) {
                    typeList.add(jsonArray.getInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("getActivityAwardsList typeList=" + typeList);
        ActivitySDK.getInstance().getActivityAwardsList(UnityPlayer.currentActivity, typeList, new ActivitySDK.OnActivityAwardsListListener() {
            @Override
            public void onSuccess(String jsonArrayStr) {
                LogUtil.d("getActivityAwardsList success");
                if (onActivityDataCallback != null) {
                    String id = BridgeParamsTool.parseIdFromParams(params);
                    // The awards list arrives as JSON array text and is passed through as the
                    // payload unchanged.
                    String _result = BridgeParamsTool.generateResult(id, jsonArrayStr);
                    LogUtil.d("getActivityAwardsList onSuccess result=" + _result);
                    onActivityDataCallback.onActivityData(_result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("getActivityAwardsList onFail code=" + code + ", msg=" + msg);
                if (onActivityDataCallback != null) {
                    String id = BridgeParamsTool.parseIdFromParams(params);
                    String _result = BridgeParamsTool.generateResult(id, null, code, msg);
                    LogUtil.d("getActivityAwardsList onFail result=" + _result);
                    onActivityDataCallback.onActivityData(_result);
                }
            }
        });
    }

    /**
     * 获取指定类型的活动奖励状态
     */
    public static void GetActivityAwardsStatus(final String params, final OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        LogUtil.d("GetActivityAwardsStatus params=" + params);
        // Holds strings, because getActivityAwardsStatusWithType takes a string list. Each integer
        // is converted, e.g. "[3,7]" becomes ["3", "7"], so a numeric string element such as "05"
        // would arrive as "5".
        List<String> typeList = new ArrayList<>();
        try {
            JSONObject keyJson = new JSONObject(params);
            String value = keyJson.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONArray _jsonArray = new JSONArray(value);
                for (int i = 0; i < _jsonArray.length(); i++) {
                    typeList.add(String.valueOf(_jsonArray.getInt(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.d("GetActivityAwardsStatus typeList=" + typeList);
        // This call uses the application context, not the Activity used by the list and show
        // calls.
        ActivitySDK.getInstance().getActivityAwardsStatusWithType(UnityPlayer.currentActivity.getApplicationContext(), typeList, new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean success, String httpResponse) {
                LogUtil.d("GetActivityAwardsStatus success=" + success + ", data=" + httpResponse);
                // The success flag chooses between two different generateResult forms, not just
                // between two codes.
                if (success) {//获取成功
                    if (onActivityDataCallback != null) {
                        String id = BridgeParamsTool.parseIdFromParams(params);
                        String _result = BridgeParamsTool.generateResult(id, httpResponse);
                        LogUtil.d("GetActivityAwardsStatus onSuccess result=" + _result);
                        onActivityDataCallback.onActivityData(_result);
                    }
                } else {//获取失败
                    if (onActivityDataCallback != null) {
                        String id = BridgeParamsTool.parseIdFromParams(params);
                        // On failure the response text is sent as the message, with code -1 and no
                        // data. getActivityData instead sends the same text as data.
                        String _result = BridgeParamsTool.generateResult(id, null, -1, httpResponse);
                        LogUtil.d("GetActivityAwardsStatus onFail result=" + _result);
                        onActivityDataCallback.onActivityData(_result);
                    }
                }
            }
        });
    }

    /**
     * 领取对应活动奖励
     */
    public static void ReceiveActivityAwards(final String params, final OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        LogUtil.d("ReceiveActivityAwards params=" + params);
        // Starts as "" rather than null, so when params or value cannot be parsed the SDK receives
        // an empty id.
        String activityId = "";
        try {
            JSONObject keyJson = new JSONObject(params);
            String value = keyJson.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject valueJsonObj = new JSONObject(value);
                activityId = valueJsonObj.optString("activityId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("ReceiveActivityAwards activityId=" + activityId);
        ActivitySDK.getInstance().receiveActivityAwardsWithId(UnityPlayer.currentActivity.getApplicationContext(), activityId, new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean success, String httpResponse) {
                LogUtil.d("ReceiveActivityAwards success=" + success + ", data=" + httpResponse);
                if (success) {//获取成功
                    if (onActivityDataCallback != null) {
                        String id = BridgeParamsTool.parseIdFromParams(params);
                        // A successful claim returns the SDK response as the payload of the reply.
                        String _result = BridgeParamsTool.generateResult(id, httpResponse);
                        LogUtil.d("ReceiveActivityAwards onSuccess result=" + _result);
                        onActivityDataCallback.onActivityData(_result);
                    }
                } else {//获取失败
                    if (onActivityDataCallback != null) {
                        String id = BridgeParamsTool.parseIdFromParams(params);
                        // As in GetActivityAwardsStatus, a failed claim puts the response text in
                        // the message with code -1.
                        String _result = BridgeParamsTool.generateResult(id, null, -1, httpResponse);
                        LogUtil.d("ReceiveActivityAwards onFail result=" + _result);
                        onActivityDataCallback.onActivityData(_result);
                    }
                }
            }
        });
    }

    /**
     * 获取社区数据
     */
    public static void getSocialForumData(String activityType, final String params, final OnActivitySDKCallback.OnActivityDataCallback onActivityDataCallback) {
        // There is no encrypt flag here, since getSocialForumData takes only the method flag and
        // the parameters. Otherwise parsing follows getActivityData, including dropping empty keys
        // and values.
        boolean isGetMethod = true;
        String url = null;
        HashMap<String, String> paramMap = new HashMap<>();
        try {
            JSONObject paramsJsonObj = new JSONObject(params);
            String value = paramsJsonObj.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject valueJsonObj = new JSONObject(value);
                url = valueJsonObj.optString("url");
                if (valueJsonObj.has("method")) {
                    isGetMethod = "GET".equals(valueJsonObj.getString("method"));
                }

                if (valueJsonObj.has("params")) {
                    try {
                        JSONObject paramsJson = valueJsonObj.getJSONObject("params");
                        Iterator<String> keys = paramsJson.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String data = paramsJson.getString(key);
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)) {//空键值对不传递
                                paramMap.put(key, paramsJson.getString(key));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("getSocialForumData paramMap=" + paramMap);
        // The reply mapping is the same as in getActivityData: 0 or -1 as the code, and the
        // response text as data.
        ActivitySDK.getInstance().getSocialForumData(UnityPlayer.currentActivity.getApplicationContext(), url, activityType, paramMap, isGetMethod, new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean success, String httpResponse) {
                LogUtil.d("getSocialForumData success=" + success + ", data=" + httpResponse);
                if (onActivityDataCallback != null) {
                    int code = -1;
                    if (success) {
                        code = 0;
                    }
                    String id = BridgeParamsTool.parseIdFromParams(params);
                    String _result = BridgeParamsTool.generateResult(id, httpResponse, code, null);
                    LogUtil.d("getSocialForumData onActivityData result=" + _result);
                    onActivityDataCallback.onActivityData(_result);
                }
            }
        });
    }

    /**
     * 打开截屏界面并分享到社区
     * fileLength大于0时使用fileBytes，否则使用params中的filePath
     *
     * @param params json，包含url、filePath、shareType、videoLimitSize
     */
    public static void graphicClippingAndShareSocialForumWithUrl(String params, byte[] fileBytes, int fileLength, final OnActivitySDKCallback.ICommonEventCallback listener) {
        // Assigned only inside the try. The return in the catch is what lets Java's
        // definite-assignment rule accept their use below.
        String path, url;
        int shareType, videoLimitSize;
        try {
            // Unlike the other methods, params is read flat here, with no "value" wrapper around
            // url, filePath, shareType or videoLimitSize.
            JSONObject json = new JSONObject(params);
            url = json.optString("url");
            path = json.optString("filePath");
            // When the keys are absent, shareType defaults to 0 and videoLimitSize to -1. Both go
            // to the builder unchanged and are not checked here.
            shareType = json.optInt("shareType", 0);
            videoLimitSize = json.optInt("videoLimitSize", -1);
        } catch (Exception e) {
            LogUtil.d("graphicClippingAndShareSocialForumWithUrl Exception e = " + e.getMessage());
            if (listener != null) {
                listener.onFail(-501, "graphicClippingAndShareSocialForumWithUrl json params error.");
            }
            return;
        }

        // An empty or missing url is refused with the same -501 code. filePath is never checked,
        // so an empty path still reaches the SDK.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail(-501, "graphicClippingAndShareSocialForumWithUrl url params error.");
            }
            return;
        }
        SocialForumShareImgInfo.Builder builder = new SocialForumShareImgInfo.Builder();
        // fileLength only chooses the source and is not passed on. With fileLength 0 and a
        // non-null array, filePath is still used. With fileLength 10, the whole array is used
        // whatever its real size.
        if (fileLength > 0) {
            builder.setFileBytes(fileBytes);
        } else {
            builder.setFilePath(path);
        }
        builder.setShareType(shareType);
        builder.setVideoLimitSize(videoLimitSize);
        ActivitySDK.getInstance().graphicClippingAndShareSocialForumWithUrl(UnityPlayer.currentActivity, url, builder.build(), new ActivitySDK.IOnOpenShareCommunityListener() {
            @Override
            public void onOpenClippingPageSuccess() {
                LogUtil.d("graphicClippingAndShareSocialForumWithUrl onOpenClippingPageSuccess");
                if (listener != null) {
                    // Success here means only that the SDK reported the clipping page opened,
                    // through onOpenClippingPageSuccess.
                    listener.onSuccess();
                }
            }

            @Override
            public void onFail(int i, String s) {
                LogUtil.d("graphicClippingAndShareSocialForumWithUrl onFail code=" + i + ", msg=" + s);
                if (listener != null) {
                    // The SDK's failure code and message are forwarded unchanged, next to the -501
                    // codes this method produces itself.
                    listener.onFail(i, s);
                }
            }
        });
    }

    /**
     * 预缓存活动列表
     */
    public static void CacheActivityListByTypesAndExtend() {
        // Takes no params or callback, so the caller gets no result from the caching call.
        LogUtil.d("CacheActivityListByTypesAndExtend");
        ActivitySDK.getInstance().cacheActivityListByTypesAndExtend(UnityPlayer.currentActivity);
    }

    /**
     * 将视频保存至相册
     *
     * @param filePath 需要保存的文件路径
     * @param listener 结果回调
     */
    public static void SaveVideoToPhotoAlbum(final String filePath, final OnActivitySDKCallback.ISaveAlbumVideoListener listener) {
        LogUtil.d("SaveVideoToPhotoAlbum");
        // Goes through the SDK's albumAPI object rather than a method on ActivitySDK directly. The
        // Activity is passed together with the path exactly as given.
        ActivitySDK.getInstance().albumAPI().saveVideoToPhotoAlbum(UnityPlayer.currentActivity, filePath,
                new ActivitySDK.ISaveAlbumVideoListener() {
                    @Override
                    public void onSuccess() {
                        // filePath is logged only on success. A failure logs just the SDK's code
                        // and message.
                        LogUtil.d("SaveVideoToPhotoAlbum onSuccess filePath=" + filePath);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(int i, String s) {
                        LogUtil.d("SaveVideoToPhotoAlbum onFail code=" + i + ", msg=" + s);
                        if (listener != null) {
                            // Code and message pass through unchanged. A null listener means the
                            // result is only logged.
                            listener.onFail(i, s);
                        }
                    }
                });
    }

}
