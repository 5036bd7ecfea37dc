/*
 * Forwards game-driven login and device-token requests from Unity to GlobalSDKGamePlatform, always
 * passing the Activity that was cached in InternalCache. Outgoing login calls turn the caller's
 * thirdType into the SDK's numbering with ConvertUtil.serverToClient. Device-token results go back
 * the other way through clientToServer. The singleton is built lazily, so InternalCache must
 * already hold the Activity when getInstance is first called. Each getInstance call also sets the
 * inherited isUiPlatform flag to false.
 */
package com.wellevia.global.bridge;

import com.wellevia.global.bridge.manager.InternalCache;
import com.wellevia.global.bridge.until.ConvertUtil;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.DeviceToken;

import java.util.ArrayList;
import java.util.List;

public class GlobalSDKUnityBridgeGame extends GlobalSDKUnityBridge {

	private static final String TAG = "--GlobalSDKUnityBridgeGame--";


	/**
	 * Reads the Activity only once, so a later change to InternalCache's Activity is never seen by
	 * this instance.
	 */
	private GlobalSDKUnityBridgeGame() {
		mActivity = InternalCache.getInstance().getActivity();
	}

	public static GlobalSDKUnityBridgeGame getInstance() {
		// The flag is static and GlobalSDKUnityBridgeUI.getInstance sets it to true, so its value
		// depends on which bridge was fetched last.
		isUiPlatform = false;
		return Holder.INSTANCE;
	}

	/**
	 * The JVM initialises this holder on first access, so construction is lazy and happens only
	 * once even across threads.
	 */
	private static final class Holder {
		private static final GlobalSDKUnityBridgeGame INSTANCE = new GlobalSDKUnityBridgeGame();
	}


	public void getDeviceTokens(final IGlobalSdkAPICallback.IGetDeviceTokenCallback callback) {
		LogHelper.d("getDeviceTokens start");
		GlobalSDKGamePlatform.getInstance().getDeviceTokens(mActivity, new IGlobalSdkAPICallback.IGetDeviceTokenCallback() {
			@Override
			public void onGetSuccess(List<DeviceToken> list) {
				// Each token is copied into a new DeviceToken, so the caller never receives the
				// SDK's own objects; an empty list yields an empty list.
				List<DeviceToken> list1 = new ArrayList<>();
				for (DeviceToken token : list) {
					DeviceToken tokens = new DeviceToken();
					tokens.setUid(token.getUid());
					tokens.setToken(token.getToken());
					tokens.setUsername(token.getUsername());
					tokens.setAvatar(token.getAvatar());
					// Guest tokens ("ge") get type "0"; every other token gets its thirdType
					// mapped by clientToServer, stringified, so a mapped value of 3 becomes "3".
					if ("ge".equals(token.getType())) {
						tokens.setType(String.valueOf(0));
					} else {
						tokens.setType(String.valueOf(ConvertUtil.clientToServer(token.getThirdType())));
					}
					list1.add(tokens);
				}
				callback.onGetSuccess(list1);
			}


			@Override
			public void onGetFail() {
				callback.onGetFail();
			}

			@Override
			public void onDisagreePrivacy() {
				callback.onDisagreePrivacy();
			}
		});
	}


	public void loginByGame(String name ,String type, int thirdType) {
		LogHelper.d("loginByGame start");
		// Unlike thirdType, name and type are passed on unchanged.
		GlobalSDKGamePlatform.getInstance().loginByGame(mActivity, name,type, ConvertUtil.serverToClient(thirdType));
	}

	public void thirdLoginByGame(int thirdType,boolean isNeedConfirm) {
		LogHelper.d("thirdLoginByGame start");
		GlobalSDKGamePlatform.getInstance().thirdLoginByGame(mActivity,
				ConvertUtil.serverToClient(thirdType),isNeedConfirm);
	}

	public void guestLoginByGame() {
		LogHelper.d("guestLoginByGame start");
		GlobalSDKGamePlatform.getInstance().guestLoginByGame(mActivity);
	}
}
