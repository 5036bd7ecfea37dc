/*
 * Builds a JSON object of device, app and channel fields for HTTP requests and caches it in one
 * shared instance. getHeaders builds the object on its first call with a non-null context and
 * returns that same object afterwards. After that first build, later channelId or mediaId
 * arguments have no effect. buildHeaders catches any exception and returns whatever fields it put
 * before the failure.
 */
package com.wellevia.activity.models;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.AppInfo;
import com.wellevia.activity.utils.DeviceIdUtils;
import com.wellevia.activity.utils.DeviceInfoUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.OneSdkIdUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHeaderManager {
    /**
     * Null until the first getHeaders call with a context; after that it is reused, and every
     * caller receives the same mutable object.
     */
    private JSONObject headerJson;

    /**
     * Private, so the holder's instance is the only one created.
     */
    private HttpHeaderManager() {
    }

    public static HttpHeaderManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * A blank channelId or mediaId falls back to a value from OneSdkIdUtils; non-empty arguments
     * are used unchanged.
     */
    private JSONObject buildHeaders(Context context, String channelId, String mediaId) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceLanguage", DeviceInfoUtils.getDeviceLanguage());
            json.put("net", DeviceInfoUtils.getNetType(context));
            json.put("totalMemory", AppInfo.getTotalMemory(context));
            json.put("memory", AppInfo.getMemory(context));
            json.put("simOperatorCode", DeviceInfoUtils.getSimOperatorCode(context));
            json.put("appVersion", DeviceInfoUtils.getAppVersion(context));
            json.put("deviceModel", Build.MODEL);
            json.put("deviceTimeZone", DeviceInfoUtils.getTimeZone());
            json.put("iosIdfa", "");
            json.put("osType", ConfigAPI.getInstance().getOSTypeNum());
            json.put("packageName", context.getPackageName());
            json.put("phoneSystemVersion", Build.VERSION.RELEASE);
            json.put("sdkVersion", "1.33.5");
            json.put("ndid", DeviceIdUtils.getNdid(context));
            if (TextUtils.isEmpty(channelId)) {
                channelId = OneSdkIdUtils.getChannelId();
            }
            json.put("channelId", channelId);
            if (TextUtils.isEmpty(mediaId)) {
                mediaId = OneSdkIdUtils.getSubchannelId();
            }
            json.put("mediaId", mediaId);
        } catch (JSONException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("createHttpHeader JSONException e =");
            sb.append(e.getMessage());
            Logger.e(sb.toString());
        } catch (Exception e2) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("createHttpHeader Exception e =");
            sb2.append(e2.getMessage());
            Logger.e(sb2.toString());
        }
        return json;
    }

    public JSONObject getHeaders(Context context, String channelId, String mediaId) {
        // Returns null without caching anything, so a later call with a context still builds the
        // headers.
        if (context == null) {
            return null;
        }
        if (this.headerJson == null) {
            this.headerJson = buildHeaders(context, channelId, mediaId);
        }
        return this.headerJson;
    }

    // 静态内部类实现惰性初始化
    private static class InstanceHolder {
        private static final HttpHeaderManager INSTANCE = new HttpHeaderManager();
    }
}
