package com.wellevia.global.core.platform;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the user's data to the AIHelp customer service: the game's additional data and the role
 * that logged in.
 */
public class PlatformHelper {

    public static void setAdditionalData(Map<String, String> additionalData) {
        AIHelpPlatform.putUserData(additionalData);
    }

    public static void onRoleLogin(Activity activity, String uid, String roleName) {
        // Fixed keys, so the latest role replaces an earlier one. Nulls become empty strings.
        Map<String, String> data = new HashMap<>(2);
        data.put("uid", uid == null ? "" : uid);
        data.put("roleName", roleName == null ? "" : roleName);
        AIHelpPlatform.putUserData(data);
    }
}
