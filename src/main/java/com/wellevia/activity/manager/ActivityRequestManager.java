/*
 * Sends activity-center HTTP requests and reports each result to an ActivitySDK listener.
 * sendRequest checks the network, adds OS type and SDK version to the parameters, and signs them
 * with a timestamp and the app secret when asked. It then puts the parameters in the query string
 * for GET, or in the request body for POST. Every request carries an X-Client-Data header: the
 * JSON from getHeaderData, which merges HttpHeaderManager's headers with the stored game user
 * info. The manager holds no state, and one shared instance comes from getInstance.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.models.HttpHeaderManager;
import com.wellevia.activity.net.FairyHttpEngine;
import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.DeviceIdUtils;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制所有游戏活动中心的http请求发出
 */
public class ActivityRequestManager {
    private ActivityRequestManager() {
    }

    public static ActivityRequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Class-holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        public static final ActivityRequestManager INSTANCE = new ActivityRequestManager();
    }

    /**
     * Returns the header JSON as a string. On a JSONException it still returns whatever keys were
     * added before the failure, and it returns null only when headers is null at that point.
     */
    public static String getHeaderData(Context context, String wpchannel, String uid, String appId) {

        JSONObject headers = HttpHeaderManager.getInstance().getHeaders(context.getApplicationContext(), wpchannel, uid);

        try {
            headers.put("appId", appId);
            // 上报角色id
            JSONObject gameUserInfoObject = GameUserInfoHolder.getInstance().getGameUserInfo(context);
            // deviceid and the game keys are only added when game user info exists. A stored "uid"
            // replaces any "uid" key the header manager already put, because JSONObject.put
            // overwrites.
            if (gameUserInfoObject != null) {
                Logger.d("getHeaderData gameUserInfo" + "=" + gameUserInfoObject.toString());
                if (gameUserInfoObject.has("roleId")) {
                    headers.put("roleId", gameUserInfoObject.get("roleId"));
                }
                if (gameUserInfoObject.has("uid")) {
                    headers.put("uid", gameUserInfoObject.get("uid"));
                }
                if (gameUserInfoObject.has("serviceId")) {
                    headers.put("serviceId", gameUserInfoObject.get("serviceId"));
                }
                headers.put("deviceid", DeviceIdUtils.getDeviceId(context));

                if (gameUserInfoObject.has("token")) {
                    headers.put("token", gameUserInfoObject.get("token"));
                }
            }

            return headers.toString();
        } catch (JSONException e) {
            Logger.e(e.toString());
            if (headers != null) {
                return headers.toString();
            }
        }

        return null;
    }

    /**
     * A non-null params map is the caller's own map, and it is changed in place: ostype,
     * sdkVersion and, when signing, t are added to it.
     */
    public void sendRequest(Context context, String url,
                            String appId, String app_secret, HashMap<String, String> params, boolean sign, boolean isGET, String wpchannel, String uid, final ActivitySDK.OnActivityDataListener dataListener) {
        // 检查网络
        if (!NetUtils.isNetworkAvailable(context)) {
            // With no network, nothing is built or sent: a toast shows error -3 and the listener
            // gets the same text with success=false.
            Toast.makeText(context, ErrorMessageManager.getInstance().getErrorMessage(-3), Toast.LENGTH_SHORT).show();
            if (dataListener != null) {
                dataListener.onActivityData(false, ErrorMessageManager.getInstance().getErrorMessage(-3));
            }
            return;
        }
        Logger.e("sendRequest url=" + url);

        params = params != null ? params : new HashMap<String, String>();
        //添加系统，sdk版本参数
        params.put("ostype", ConfigAPI.getInstance().getOSType());
        // The SDK version sent is a fixed string in this code, not read from build configuration.
        params.put("sdkVersion", "1.33.5");

        String signStr = "";

        // Signing needs both the flag and a non-empty secret. The timestamp t is added before
        // generateSign so it is covered by the signature, while "sign" itself is added only
        // afterwards, so it is never part of its own input.
        if (sign && !TextUtils.isEmpty(app_secret)) {
            String time = String.valueOf(System.currentTimeMillis());
            params.put("t", time);
            signStr = HashUtils.generateSign(params, app_secret);
            Logger.d("sendRequest sign=" + signStr);
        }
        //get的话直接拼接在url里面
        if (isGET) {
            // Each non-null pair is encoded as UTF-8 and followed by '&'. For example, {a=1}
            // without a sign gives "?a=1&", and with sign "xyz" it gives "?a=1&sign=xyz".
            StringBuilder getString = new StringBuilder("?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Logger.d("sendRequest entry.getKey() =" + entry.getKey() + ", entry.getValue() = " + entry.getValue());
                try {
                    // Entries with a null key or value are dropped from the query.
                    if (entry.getKey() != null && entry.getValue() != null) {
                        getString.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    Logger.d("sendRequest UnsupportedEncodingException e =" + e.getMessage());
                }
            }
            //sign需要上报
            if(!TextUtils.isEmpty(signStr)){
                getString.append("sign=").append(signStr);

            }
            url += getString.toString();
            Logger.d("sendRequest isGet url=" + url);
        }

        FairyHttpEngine.RequestMethod requestMethod = isGET ? FairyHttpEngine.RequestMethod.GET : FairyHttpEngine.RequestMethod.POST;
        final FairyHttpEngine fairyHttpEngine = new FairyHttpEngine(url, requestMethod);
        // For POST the parameters and sign go to the engine as request params. For GET they are
        // already in url, so they are not added twice.
        if (!isGET) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                fairyHttpEngine.addParam(entry.getKey(), entry.getValue());
            }
            //sign需要上报
            if(!TextUtils.isEmpty(signStr)){
                fairyHttpEngine.addParam("sign", signStr);
            }
        }

        String headerData = getHeaderData(context, wpchannel, uid, appId);
        Logger.d("sendRequest headerData=" + headerData);
        fairyHttpEngine.addHeader("X-Client-Data", headerData);
        // url was reassigned above, so it is not effectively final; the anonymous callback needs
        // this final copy for its error log.
        final String requestUrl = url;
        fairyHttpEngine.send(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (dataListener != null) {
                    // The raw response string is passed through as-is, with success=true.
                    dataListener.onActivityData(true, result);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.e("url="+requestUrl + ", throwable=" + throwable.toString());
                if (dataListener != null) {
                    // On failure the listener receives throwable.toString() as its data, with
                    // success=false.
                    dataListener.onActivityData(false, throwable.toString());
                }
            }
        });


    }
}
