/*
 * Holds the current game role, rebuilt from a GameUserInfo each time updateRoleInfo is called.
 */
package com.wellevia.global.core.web.manager;

import android.text.TextUtils;

import com.wellevia.global.core.web.models.GameRoleInfo;
import com.wellevia.global.core.web.models.GameUserInfo;

public class GameRoleManager {
	/**
	 * Eager singleton created when the class loads.
	 */
	private static GameRoleManager instance = new GameRoleManager();
	
	private GameRoleInfo roleInfo;

	/**
	 * userInfo must be non-null. Gender "0" maps to 1, any other non-empty value maps to 2, and a
	 * null or empty gender stays 0. Each call replaces the stored roleInfo entirely.
	 */
	public void updateRoleInfo(GameUserInfo userInfo) {
		int roleSexIntValue = 0;
		if(!TextUtils.isEmpty(userInfo.getGender())){
			roleSexIntValue =  TextUtils.equals("0", userInfo.getGender()) ? 1 : 2;
		}

		roleInfo = new GameRoleInfo.Builder().setRoleName(userInfo.getRoleName())
				.setRoleId(userInfo.getRoleId()).setServerName(userInfo.getServiceName())
				.setServerId(userInfo.getServiceId()).setRoleLevel(userInfo.getRoleLevel())
				.setRoleClass(userInfo.getOccupation()).setRoleSex(roleSexIntValue)
				.setAppId(userInfo.getAppId()).setExtendMap(userInfo.getExtendMap())
				.setUid(userInfo.getUid()).setToken(userInfo.getToken())
				.setRoleVip(userInfo.getRoleVip()).build();
	}

	public static GameRoleManager getInstance() {
		return instance;
	}
}
