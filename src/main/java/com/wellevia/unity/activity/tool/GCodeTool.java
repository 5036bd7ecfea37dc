/*
 * Bridges requests from the Unity layer to ActivitySDK and answers them asynchronously through a
 * callback. Each public method takes a JSON string whose "value" field holds a second,
 * string-encoded JSON object. It reads the call's arguments from that inner object and passes them
 * to the SDK along with the application context of UnityPlayer.currentActivity. When the SDK
 * listener fires, BridgeParamsTool builds the reply from the id parsed out of the original params,
 * which ties each reply to its request. If parsing throws before the SDK call, the exception is
 * printed and no callback is made.
 */
package com.wellevia.unity.activity.tool;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.redeem.RoleBean;
import com.wellevia.unity.activity.OnActivitySDKCallback;
import com.wellevia.unity.activity.utils.GsonUtil;

import java.util.List;

import org.json.JSONObject;

public class GCodeTool {

    /**
     * Expects params shaped like {"value":"{\"redeemCode\":...,\"extra\":...}"}. Keys missing from
     * the inner object reach the SDK as empty strings through optString.
     */
    public static void redeemCodeVerify(String params, final OnActivitySDKCallback.OnCommonCallback onCommonCallback) {
        LogUtil.d ("redeemCodeVerify params=" + params);
        try {
            JSONObject jsonObject = new JSONObject (params);
            String value = jsonObject.optString ("value");
            // The inner parse throws when "value" is absent or does not hold a JSON object, and
            // the catch below then ends the call silently.
            jsonObject = new JSONObject (value);
            String redeemCode = jsonObject.optString ("redeemCode");
            String extra = jsonObject.optString ("extra");
            // The listener runs later, and params is captured, so the request id is parsed out
            // only when a result arrives.
            ActivitySDK.getInstance ().redeemCodeVerify (UnityPlayer.currentActivity.getApplicationContext (), redeemCode, extra, new ActivitySDK.OnRedeemListener () {
                @Override
                public void onSuccess() {
                    if (onCommonCallback != null) {
                        String id = BridgeParamsTool.parseIdFromParams (params);
                        // On success the reply carries code 0, an empty message and the payload
                        // from generateRedeemJson(true).
                        String paramsString = BridgeParamsTool.generateResult (id, BridgeParamsTool.generateRedeemJson (true), 0, "");
                        LogUtil.d ("redeemCodeVerify onSuccess result=" + paramsString);
                        onCommonCallback.onResult (paramsString);
                    }
                }

                @Override
                public void onFail(int code, String error) {
                    if (onCommonCallback != null) {
                        String id = BridgeParamsTool.parseIdFromParams (params);
                        // On failure the reply carries the SDK's own code and error text next to
                        // generateRedeemJson(false), so the caller gets both the flag and the
                        // reason.
                        String paramsString = BridgeParamsTool.generateResult (id, BridgeParamsTool.generateRedeemJson (false), code, error);
                        LogUtil.d (" redeemCodeVerify onFail result=" + paramsString);
                        onCommonCallback.onResult (paramsString);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    /**
     * Follows the same request shape as redeemCodeVerify, with userId, token and serverId read
     * from the inner object.
     */
    public static void getRolesWithServerId(String params, final OnActivitySDKCallback.OnCommonCallback onCommonCallback) {
        LogUtil.d ("getRolesWithServerId params=" + params);
        try {
            JSONObject jsonObject = new JSONObject (params);
            String value = jsonObject.optString ("value");
            jsonObject = new JSONObject (value);
            String userId = jsonObject.optString ("userId");
            String token = jsonObject.optString ("token");
            String serverId = jsonObject.optString ("serverId");
            ActivitySDK.getInstance ().getRolesWithServerId (UnityPlayer.currentActivity.getApplicationContext (), userId, token, serverId, new ActivitySDK.OnRolesListener () {
                @Override
                public void onSuccess(List<RoleBean> list) {
                    if (onCommonCallback != null) {
                        String id = BridgeParamsTool.parseIdFromParams (params);
                        // The role list is serialized with GsonUtil into a JSON array string and
                        // sent as the data part with code 0.
                        String paramsString = BridgeParamsTool.generateResult (id, GsonUtil.getJsonString (list), 0, "");
                        LogUtil.d ("getRolesWithServerId onSuccess list=" + GsonUtil.getJsonString (list));
                        LogUtil.d ("getRolesWithServerId onSuccess result=" + paramsString);
                        onCommonCallback.onResult (paramsString);
                    }
                }

                @Override
                public void onFail(int code, String error) {
                    if (onCommonCallback != null) {
                        String id = BridgeParamsTool.parseIdFromParams (params);
                        // On failure the data part is an empty string, and only the code and error
                        // describe the outcome.
                        String paramsString = BridgeParamsTool.generateResult (id, "", code, error);
                        LogUtil.d ("getRolesWithServerId onFail result=" + paramsString);
                        onCommonCallback.onResult (paramsString);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

}
