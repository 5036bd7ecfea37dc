/*
 * Builds a JSON object that describes the device, the app and the channel, and hands the same
 * object back on later calls. The lazy holder class creates the single instance on the first
 * getInstance call. getParams caches the first object it builds, so the context and the channel
 * and media arguments only matter on the first call with a non-null context; later calls ignore
 * them.
 */
package com.wellevia.global.core.web.models;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.web.utils.DeviceIds;
import com.wellevia.global.core.web.utils.DeviceInfo;
import com.wellevia.global.core.web.utils.EnvInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceParams {
    /**
     * Null until the first getParams call with a context. Callers receive this same object, so a
     * change made by one caller is seen by every later caller.
     */
    private JSONObject params;

    private static class Holder {
        private static final DeviceParams INSTANCE = new DeviceParams();
    }

    public static DeviceParams getInstance() {
        return Holder.INSTANCE;
    }

    private DeviceParams() {
    }

    private JSONObject buildParams(Context context, String gatewayChannel, String gatewayMedia) {
        JSONObject obj = new JSONObject();
        // An exception ends the build early; the keys put before it are still in the returned
        // object, and that partial object is what gets cached.
        try {
            obj.put("deviceLanguage", EnvInfo.getLocale());
            obj.put("net", EnvInfo.getNetworkType(context));
            obj.put("totalMemory", DeviceInfo.getTotalMemString(context));
            obj.put("memory", DeviceInfo.getAvailMemString(context));
            obj.put("simOperatorCode", EnvInfo.getSimOperator(context));
            obj.put("appVersion", EnvInfo.getAppVersion(context));
            obj.put("deviceModel", Build.MODEL);
            obj.put("deviceTimeZone", EnvInfo.getTimezoneOffset());
            obj.put("iosIdfa", "");
            obj.put("osType", "2");
            obj.put("packageName", context.getPackageName());
            obj.put("phoneSystemVersion", Build.VERSION.RELEASE);
            obj.put("sdkVersion", "3.0.0");
            obj.put("ndid", DeviceIds.getDeviceUuid(context));
            // An empty or null gatewayChannel falls back to Constant.getGatewayPayFlag; in the
            // same way, an empty or null gatewayMedia falls back to Constant.getPayChannelId.
            obj.put("channelId", TextUtils.isEmpty(gatewayChannel) ? Constant.getGatewayPayFlag(context) : gatewayChannel);
            obj.put("mediaId", TextUtils.isEmpty(gatewayMedia) ? Integer.valueOf(Constant.getPayChannelId(context)) : gatewayMedia);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public JSONObject getParams(Context context, String gatewayChannel, String gatewayMedia) {
        // A null context returns null and caches nothing, so a later call that has a context still
        // builds the object.
        if (context == null) {
            return null;
        }
        if (params == null) {
            params = buildParams(context, gatewayChannel, gatewayMedia);
        }
        return params;
    }
}
