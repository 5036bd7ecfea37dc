/*
 * Writes bridge log messages to Android's log under one tag, but only while the SDK reports debug
 * mode.
 */
package com.wellevia.global.bridge;

import android.util.Log;

import com.wellevia.global.core.GlobalSDKUIPlatform;

public class LogHelper {

	private static final String TAG = "--GlobalBridge--";

	public static void d(String msg) {
		if (GlobalSDKUIPlatform.getInstance().isDebugMode()) {
			Log.d(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (GlobalSDKUIPlatform.getInstance().isDebugMode()) {
			Log.e(TAG, msg);
		}
	}
}
