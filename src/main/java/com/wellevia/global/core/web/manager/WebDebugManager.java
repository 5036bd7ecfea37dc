/*
 * Turns on WebView remote debugging when the device reports a special name in the list from
 * DeviceInfo. The flag is kept in a static field, so after the first successful check every later
 * activateDebug call only marks the given config as debug.
 */
package com.wellevia.global.core.web.manager;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.core.web.js.JsDispatcher;
import com.wellevia.global.core.web.utils.DeviceInfo;

import java.util.List;

public class WebDebugManager {

	/**
	 * Static, so once set it stays true for the whole process.
	 */
	private static boolean debugEnabled = false;

	public static WebDebugManager getInstance() {
		return WebDebugManagerHolder.INSTANCE;
	}

	private WebDebugManager() {		
	}

	/**
	 * Enables debugging for every WebView in the app, attaches the JS dispatcher to this view and
	 * shows a confirmation toast.
	 */
	private void enableDebug(WebView webView, ActivityConfig config) {
		if (webView == null || config == null) {
			return;
		}
		debugEnabled = true;
		config.mDebug = true;
		WebView.setWebContentsDebuggingEnabled(true);
		JsDispatcher.getInstance().attachView(webView);
		Toast.makeText(webView.getContext(), ActivityResources.getLocalizedString(webView.getContext(), "global_lib_wp_log_start_success"), Toast.LENGTH_LONG).show();
	}

	public void activateDebug(WebView webView, ActivityConfig config) {
		if (webView == null || config == null) {
			return;
		}
		// Once debugging is on, later views skip the device check, and only their config is
		// flagged.
		if (debugEnabled) {
			config.mDebug = true;
			return;
		}
		if (isDebugRequested(webView)) {
			enableDebug(webView, config);
		}
	}

	private boolean isDebugRequested(WebView webView) {
		return hasDebugFlag(webView.getContext().getApplicationContext());
	}

	/**
	 * 是否有调试标识
	 */
	public boolean hasDebugFlag(Context context) {
		// True only when a device name equals the fixed marker exactly; a null or empty list means
		// false.
		List<String> devicesList = DeviceInfo.getDeviceNames(context.getApplicationContext());
		if (devicesList == null || devicesList.isEmpty()) {
			return false;
		}
		for (String device : devicesList) {
			if ("wpactivitysdkdebugtrue".equals(device)) {
				return true;
			}
		}
		return false;
	}

	private static class WebDebugManagerHolder {
		private static final WebDebugManager INSTANCE = new WebDebugManager();
	}
}
