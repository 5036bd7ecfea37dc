/*
 * Sends activity data requests over HTTP and hands the response body or an error text to an
 * OnActivityDataListener. sendRequest checks connectivity, adds the fixed ostype and sdkVersion
 * parameters, optionally signs them with the activity secret, then builds either a form POST or a
 * GET with a query string. Both routes attach the same X-Client-Data header from buildHeaderData,
 * which merges device parameters with the stored game user fields. Error texts come from
 * ErrorMessageManager, so its messages must be loaded first or the offline error carries a null
 * message.
 */
package com.wellevia.global.core.web.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.UrlUtils;
import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.models.DeviceParams;
import com.wellevia.global.core.web.models.GameUserInfoHolder;
import com.wellevia.global.core.web.net.FairyHttpEngine;
import com.wellevia.global.core.web.net.HttpCallback;
import com.wellevia.activity.utils.HashUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动期间请求处理类
 */

public class ActivityRequestManager {

	/**
	 * Lazy singleton: the holder class is only initialised on the first call, and the JVM's class
	 * initialisation makes that creation thread-safe.
	 */
	public static ActivityRequestManager getInstance() {
		return ActivityRequestManagerHolder.INSTANCE;
	}

	private ActivityRequestManager() {
	}

	public void sendRequest(Context context, String webViewUrl, String activityId, String activitySecret,
			HashMap<String, String> params, boolean isHttps, boolean isHttpGet, String zoneCode, String regionCode,
			final ActivitySDK.OnActivityDataListener dataListener) {
		// When offline, the user sees a toast and the listener gets the error JSON for code -3; no
		// request is sent.
		if (!UrlUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, ErrorMessageManager.getInstance().getErrorJson(-3), Toast.LENGTH_SHORT).show();
			if (dataListener != null) {
				dataListener.onActivityData(false, ErrorMessageManager.getInstance().getErrorJson(-3));
			}
			return;
		}
		Logger2.debug("wp_log_consolesendRequest url=" + webViewUrl);

		//添加必填
		if (params == null) {
			// A caller's map is used as is, so the ostype, sdkVersion, t entries written below
			// stay in that map after the call.
			params = new HashMap<>();
		}
		params.put("ostype", "android");
		params.put("sdkVersion", "3.0.0");
		// The sign stays empty unless isHttps is true and a secret is given; the timestamp is put
		// in before hashing, so it is part of the signed parameters.
		String sign = "";
		//是否需要加密
		if (isHttps && !TextUtils.isEmpty(activitySecret)) {
			//添加公共参数 时间戳
			params.put("t", String.valueOf(System.currentTimeMillis()));

			//获取加密sign
			sign = HashUtils.getSign(params, activitySecret);
			Logger2.debug("sendRequest sendRequest sign=" + sign);
		}

		// POST path: every parameter becomes a form field, and sign is added afterwards, so it is
		// never part of its own hash.
		if (!isHttpGet) {
			//创建数据请求器
			FairyHttpEngine engine = new FairyHttpEngine(webViewUrl, FairyHttpEngine.HttpMethod.POST);
			//填充参数
			Iterator<Map.Entry<String, String>> entrys = params.entrySet().iterator();
			while (entrys.hasNext()) {
				Map.Entry<String, String> entry = entrys.next();
				engine.addParam(entry.getKey(), entry.getValue());
			}
			if (!TextUtils.isEmpty(sign)) {
				engine.addParam("sign", sign);
			}
			//头部参数填充
			final String url = webViewUrl;
			String headerData = buildHeaderData(context, zoneCode, regionCode, activityId);
			Logger2.debug("wp_log_consolesendRequest headerData=" + headerData);
			engine.addHeader("X-Client-Data", headerData);
			//异步请求
			engine.send(new HttpCallback<String>() {
				// Both callbacks run wherever FairyHttpEngine delivers them, and the listener may
				// be null, in which case the result is dropped.
				@Override
				public void onSuccess(String body) {
					if (dataListener != null) {
						dataListener.onActivityData(true, body);
					}
				}

				@Override
				public void onError(Throwable throwable) {
					Logger2.error("wp_log_consoleurl=" + url);
					Logger2.error("wp_log_consolethrowable=" + throwable.toString());
					if (dataListener != null) {
						dataListener.onActivityData(false, throwable.toString());
					}
				}
			});
		} else {
			// GET path: the query is built as key=value pairs, each followed by '&', in HashMap
			// order. For example, with no sign, "?ostype=android&sdkVersion=3.0.0&" is appended,
			// and a sign adds "sign=..." after the last '&'.
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("?");
			Iterator<Map.Entry<String, String>> entryIterator = params.entrySet().iterator();
			while (entryIterator.hasNext()) {
				Map.Entry<String, String> entry = entryIterator.next();
				stringBuffer.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
			if (!TextUtils.isEmpty(sign)) {
				stringBuffer.append("sign=").append(sign);
			}
			webViewUrl += stringBuffer.toString();
			Logger2.debug("sendRequest isGet url=" + webViewUrl);
			//创建数据请求器
			FairyHttpEngine engine = new FairyHttpEngine(webViewUrl, FairyHttpEngine.HttpMethod.GET);
			//头部参数填充
			final String url = webViewUrl;
			String headerData = buildHeaderData(context, zoneCode, regionCode, activityId);
			Logger2.debug("wp_log_consolesendRequest headerData=" + headerData);
			engine.addHeader("X-Client-Data", headerData);
			//异步请求
			engine.send(new HttpCallback<String>() {
				@Override
				public void onSuccess(String body) {
					if (dataListener != null) {
						dataListener.onActivityData(true, body);
					}
				}

				@Override
				public void onError(Throwable throwable) {
					Logger2.error("wp_log_consoleurl=" + url);
					Logger2.error("wp_log_consolethrowable=" + throwable.toString());
					if (dataListener != null) {
						dataListener.onActivityData(false, throwable.toString());
					}
				}
			});
		}
	}

	/**
	 * X-Client-Data 头部参数
	 */
	private String buildHeaderData(Context context, String zoneCode, String regionCode, String activityId) {
		//自带头部参数
		JSONObject headerData = DeviceParams.getInstance().getParams(context.getApplicationContext(), zoneCode,
				regionCode);
		// Header JSON starts from DeviceParams and always gets appId. roleId, uid, serviceId and
		// token are copied only when present, and deviceid is added only when game user info
		// exists.
		try {
			//appId
			headerData.put("appId", activityId);
			//附加其他业务参数
			JSONObject gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfo(context);
			if (gameUserInfo != null) {
				Logger2.debug("getHeaderData gameUserInfo=" + gameUserInfo.toString());
				if (gameUserInfo.has("roleId")) {
					headerData.put("roleId", gameUserInfo.get("roleId"));
				}
				if (gameUserInfo.has("uid")) {
					headerData.put("uid", gameUserInfo.get("uid"));
				}
				if (gameUserInfo.has("serviceId")) {
					headerData.put("serviceId", gameUserInfo.get("serviceId"));
				}
				headerData.put("deviceid", getDeviceId(context));
				if (gameUserInfo.has("token")) {
					headerData.put("token", gameUserInfo.get("token"));
				}
			}
			return headerData.toString();
		} catch (JSONException e) {
			Logger2.error(e.toString());
		}
		// Reached only after a JSONException, so it returns whatever fields were put before the
		// failure.
		return headerData != null ? headerData.toString() : null;
	}

	/**
	 * 设备唯一ID
	 */
	private String getDeviceId(Context context) {
		// Any Exception or Error from the device UUID lookup yields null; JSONObject.put with a
		// null value removes the deviceid key rather than storing null.
		try {
			return DeviceUtils.getDeviceUUID(context);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Holder idiom: INSTANCE is built when this nested class is first touched by getInstance.
	 */
	private static class ActivityRequestManagerHolder {
		public static final ActivityRequestManager INSTANCE = new ActivityRequestManager();
	}
}
