/*
 * Serves simple storage requests from web pages using SharedPrefsHelper key-value pairs, and
 * clears the WebView cookie store.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.wellevia.activity.models.DatabaseInfo;

public class WebDataUtils {
    /**
     * 处理 Web 端对本地存储的增删改查请求；查询返回存储的值，其余返回请求中的 value
     */
    public static String dispatchDbRequest(DatabaseInfo bean, Context context) {
        if (bean == null || context == null) { return null; }
        SharedPrefsHelper sphHelper = SharedPrefsHelper.getInstance(context.getApplicationContext());
        // The type must not be null, since a switch on a null String throws NullPointerException;
        // an unknown type changes nothing.
        switch (bean.getType()) {
            case "update":
            case "insert":
                sphHelper.putString(bean.getKey(), bean.getValue());
                break;
            case "delete":
                sphHelper.remove(bean.getKey());
                break;
            case "select":
                return sphHelper.getString(bean.getKey());
            default:
                break;
        }
        // For example, an insert of key "a" with value "1" stores it and returns "1"; a delete
        // returns whatever value the request carried.
        return bean.getValue();
    }

    /**
     * 清除全部 cookie
     * @param url 用于日志中查看该 url 的 cookie 状态
     */
    public static void clearAllCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        Logger.d("Cookie5 present=" + (cookieManager.getCookie(url) != null));
        // Removal is asynchronous, so the second log runs in the callback, after the cookies are
        // gone.
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                Logger.d("Cookie4 present=" + (cookieManager.getCookie(url) != null));
            }
        });
    }
}
