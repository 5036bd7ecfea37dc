/*
 * Turns a VIEW deep link into stored data and a relaunch of the app. handleDeepLink checks the
 * scheme, converts the query string to a JSON object string, stores it in a static map under host
 * plus path, and starts the package's launch activity. takeData later reads that map by the same
 * key.
 */
package com.wellevia.component.dl.link;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * @hide
 * 解析 deep link 参数并启动应用
 */
public class DeepLinkRouter {

    // key: host + path，value: 查询参数组成的json字符串
    private static final ArrayMap<String, String> cache = new ArrayMap<>();

    /**
     * Returns "" rather than null when the key was never stored or was already taken with remove
     * set.
     */
    public static String takeData(String key, boolean remove) {
        String data = cache.get(key);
        if (remove) {
            cache.remove(key);
        }
        return data == null ? "" : data;
    }

    /**
     * @hide
     * 保存 deep link 参数并启动应用
     */
    public static void handleDeepLink(Activity context) {
        Intent intent = context.getIntent();
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            // 不是deep link,直接忽略
            return;
        }
        String scheme = intent.getScheme();
        // Accepts only "wp" plus digits (e.g. "wp123") or "wp" plus this app's package name, and
        // requires a data URI.
        if (TextUtils.isEmpty(scheme)
                || (!Pattern.matches("^wp[0-9]+$", scheme) && !("wp" + context.getPackageName()).equals(scheme))
                || null == intent.getData()) {
            return;
        }

        Uri data = intent.getData();
        String baseAction = data.getHost();
        if (baseAction == null) {
            baseAction = "";
        }
        String path = data.getPath();
        if (path == null) {
            path = "";
        }
        JSONObject jsonObject = new JSONObject();

        Set<String> names = data.getQueryParameterNames();
        if (names != null && names.size() > 0) {
            for (String name : names) {
                String value = data.getQueryParameter(name);
                if (value == null) {
                    value = "";
                }
                try {
                    jsonObject.put(name, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        cache.put(baseAction + path, jsonObject.toString());

        // 跳转到游戏启动页
        PackageManager packageManager = context.getPackageManager();
        Intent intent2 = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (intent2 != null) {
            intent2.setPackage(null);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        }
    }
}
