/*
 * Sends gift-code redemption and role-lookup requests through GCodeManager and forwards the
 * results to ActivitySDK listeners. Each request builds a string parameter map with user
 * credentials, an optional game language from ConfigAPI and a timestamp in seconds. It then
 * resolves the endpoint with giftCodeUrl, which prefers a host set in DomainManager and picks its
 * path prefix by user type. Role results are copied into this package's RoleBean through
 * convertRoles, and null listeners are allowed and receive nothing.
 */
package com.wellevia.activity.redeem;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.component.gcode.GCodeManager;
import com.wellevia.component.gcode.callback.OnRedeemListener;
import com.wellevia.component.gcode.callback.OnRolesListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedeemHelper {

    /**
     * Needs stored user info from GameUserInfoHolder, whose uid, token, role and server fill the
     * map; the roleId argument travels as extra while roleId carries the stored role, and the
     * serverId argument goes to GCodeManager apart from the stored serverId entry.
     */
    public static void redeemCode(Context context, boolean isOneSdk, String gameId, String gameVersion, String flavors, String serverId, String cdkey, String roleId, final ActivitySDK.OnRedeemListener redeemListener) {
        GameUserInfo gameUserInfoBean = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        HashMap<String, String> map = new HashMap<>();
        map.put("redeemCode", cdkey);
        map.put("extra", roleId);
        map.put("userId", gameUserInfoBean.getUid());
        map.put("token", gameUserInfoBean.getToken());
        map.put("roleId", gameUserInfoBean.getRoleId());
        map.put("serverId", gameUserInfoBean.getServiceId());
        map.put("roleLevel", gameUserInfoBean.getRoleLevel());
        map.put("roleVipLevel", gameUserInfoBean.getRoleVip());
        // Language, channel and user type are added only when set, so an empty language or flavors
        // string leaves that key out entirely.
        if (!TextUtils.isEmpty(ConfigAPI.getInstance().getLanguage())) {
            map.put("gameLanguage", ConfigAPI.getInstance().getLanguage());
        }
        if (!TextUtils.isEmpty(flavors)) {
            map.put("channelId", flavors);
        }
        if (isOneSdk) {
            map.put("userType", "oneSdk");
        }
        // Seconds, not milliseconds: 1234567890123 ms becomes "1234567890".
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        GCodeManager.getInstance().redeemCodeVerifyWithRoleId(context.getApplicationContext(),
                giftCodeUrl(isOneSdk, "redeemCode/verify"),
                gameId, gameVersion, serverId, map, new OnRedeemListener() {
            @Override
            public void onFail(int i, String s) {
                if (redeemListener != null) {
                    redeemListener.onFail(i, s);
                }
            }

            @Override
            public void onSuccess() {
                if (redeemListener != null) {
                    redeemListener.onSuccess();
                }
            }
        });
    }

    /**
     * Unlike redeemCode this uses the uid and token passed in rather than stored user info, and
     * flavors goes to GCodeManager as an argument instead of a channelId entry.
     */
    public static void getRoles(Context context, boolean isOneSdk, String gameId, String gameVersion, String flavors, String uid, String token, String serverId, final ActivitySDK.OnRolesListener rolesListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", uid);
        map.put("token", token);
        if (!TextUtils.isEmpty(ConfigAPI.getInstance().getLanguage())) {
            map.put("gameLanguage", ConfigAPI.getInstance().getLanguage());
        }
        // serverId is optional; when it is empty the key is omitted.
        if (!TextUtils.isEmpty(serverId)) {
            map.put("serverId", serverId);
        }
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        GCodeManager.getInstance().getRolesWithServerId(context.getApplicationContext(),
                giftCodeUrl(isOneSdk, "get/roles"),
                gameId, gameVersion, flavors, map, new OnRolesListener() {
            @Override
            public void onFail(int i, String s) {
                if (rolesListener != null) {
                    rolesListener.onFail(i, s);
                }
            }

            @Override
            public void onSuccess(List<com.wellevia.component.gcode.model.RoleBean> list) {
                if (rolesListener != null) {
                    rolesListener.onSuccess(convertRoles(list));
                }
            }
        });
    }

    /** The gift-code server the game set (DomainManager), else the given one of the oneSdk or global users. */
    private static String giftCodeUrl(boolean isOneSdk, String path) {
        // A null or empty host falls back to a default for the user type, and the path prefix also
        // depends on isOneSdk: host H, isOneSdk false and get/roles give H/gc2/api/get/roles.
        String host = DomainManager.getInstance().getGiftCodeHost();
        if (TextUtils.isEmpty(host)) {
            host = isOneSdk ? "https://gmapi.sdk-one.example" : "https://gmapi.sdk-global.example";
        }
        return host + (isOneSdk ? "/c/api/" : "/gc2/api/") + path;
    }

    public static List<RoleBean> convertRoles(List<com.wellevia.component.gcode.model.RoleBean> list) {
        List<RoleBean> roleBeans = new ArrayList<>();
        // Never returns null: a null or empty list yields an empty list, and otherwise each entry
        // maps one to one in the same order.
        if (list != null && list.size() > 0) {
            for (com.wellevia.component.gcode.model.RoleBean roleBean : list) {
                RoleBean roleBean1 = new RoleBean(roleBean.getUserId(), roleBean.getRoleId(), roleBean.getRoleName(), roleBean.getServerId(),
                        roleBean.getServerName(), roleBean.getLev(), roleBean.getLastLogin(), roleBean.getGender(), roleBean.getOccupation());
                roleBeans.add(roleBean1);
            }
        }
        return roleBeans;
    }

}
