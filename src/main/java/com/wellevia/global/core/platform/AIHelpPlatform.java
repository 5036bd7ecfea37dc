/*
 * Builds the customer-service URL and opens it in the SDK's web view. Both public entry points
 * call open with a different entrance value. open checks the session's AIHelp config, appends the
 * fixed query parameters and then every stored user-data pair, and reports success or failure to
 * the callback. The user data is one static map shared by all calls and only ever added to, so a
 * key stays until a later put overwrites its value.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.AIHelpConfigBean;
import com.wellevia.global.core.manager.SdkSessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * AIHelp customer service (customer-service type 1): the bot (Elva) or the FAQ page on the AIHelp
 * domain the server's config names, opened in the SDK's web view with the user's data. The user
 * data comes from PlatformHelper (role login, the game's additional data).
 */
public class AIHelpPlatform {

    /**
     * Both putUserData and open are static synchronized, so they lock on the class and a put never
     * runs while open is iterating this map.
     */
    private static final Map<String, String> userData = new HashMap<>();

    static synchronized void putUserData(Map<String, String> data) {
        userData.putAll(data);
    }

    public static void openAIHelpElva(Activity activity, String uid, String roleNextLevel, String roleId,
                                      String cpPreLevel, IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
        open(activity, "elva", uid, roleNextLevel, roleId, cpPreLevel, callback);
    }

    public static void openAIHelpFaqs(Activity activity, String uid, String roleNextLevel, String roleId,
                                      String cpPreLevel, IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
        open(activity, "faq", uid, roleNextLevel, roleId, cpPreLevel, callback);
    }

    private static synchronized void open(Activity activity, String entrance, String uid, String roleNextLevel,
                                          String roleId, String cpPreLevel,
                                          IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
        AIHelpConfigBean config = SdkSessionManager.getInstance().getAiHelpConfig();
        // A missing domain or app id means there is no usable config, so the callback gets
        // onOpenFail and nothing opens.
        if (config == null || TextUtils.isEmpty(config.getDomain()) || TextUtils.isEmpty(config.getAppId())) {
            Logger2.logError("---AIHelpPlatform---no AIHelp config from the server");
            if (callback != null) {
                callback.onOpenFail();
            }
            return;
        }
        // A domain without a scheme gets https in front, while one that already holds "://" is
        // used unchanged.
        String domain = config.getDomain().contains("://") ? config.getDomain() : "https://" + config.getDomain();
        // Null values become empty strings, so each of these parameters is always present;
        // Uri.Builder percent-encodes keys and values.
        Uri.Builder url = Uri.parse(domain).buildUpon()
                .appendQueryParameter("entrance", entrance)
                .appendQueryParameter("appId", config.getAppId())
                .appendQueryParameter("language", config.getLanguage() == null ? "" : config.getLanguage())
                .appendQueryParameter("userId", uid == null ? "" : uid)
                .appendQueryParameter("roleId", roleId == null ? "" : roleId)
                .appendQueryParameter("roleNextLevel", roleNextLevel == null ? "" : roleNextLevel)
                .appendQueryParameter("cpPreLevel", cpPreLevel == null ? "" : cpPreLevel);
        // Stored pairs come after the fixed ones. A stored key that matches a fixed name, such as
        // "roleId", is appended as a second parameter of that name rather than replacing the
        // first.
        for (Map.Entry<String, String> entry : userData.entrySet()) {
            url.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        GlobalSDKUIPlatform.getInstance().openUrlByGame(activity, url.build().toString(), true);
        // onOpenSuccess only means the URL was handed to the web view, not that the page loaded.
        if (callback != null) {
            callback.onOpenSuccess();
        }
    }
}
