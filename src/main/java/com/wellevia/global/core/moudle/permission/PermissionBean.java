/*
 * Holds one multi-permission request: whether a settings action is offered, the tip strings, a
 * permission map and the listener for the outcome, exposed through getters only.
 * PermissionSupportActivity polls these beans from PermissionManager.requestQueue and rejects any
 * bean whose tips, perms or callbacks is null.
 */
package com.wellevia.global.core.moudle.permission;

import java.util.Arrays;
import java.util.LinkedHashMap;

/*
 * 多权限申请时的权限提示描述、 权限映射、 结果回调
 */
public class PermissionBean {
	
	private boolean isShowSetting;
	private String[] tips;
	/**
	 * A LinkedHashMap keeps entries in the order they were inserted, so iteration follows that
	 * order.
	 */
	private LinkedHashMap<String, String> perms;
	private PermissionManager.PermissionResultListener callbacks;
	
	public PermissionBean(boolean isShowSetting, String[] tips, LinkedHashMap<String, String> perms, PermissionManager.PermissionResultListener listener) {
		this.isShowSetting = isShowSetting;
		this.tips = tips;
		this.perms = perms;
		this.callbacks = listener;
	}
	
	@Override
	public String toString() {
		return "PermissionBean{" +
				"isShowSetting=" + isShowSetting +
				", tips=" + Arrays.toString(tips) +
				", perms=" + perms +
				", callbacks=" + callbacks +
				'}';
	}
	
	public PermissionManager.PermissionResultListener getCallbacks() {
		return callbacks;
	}
	
	public LinkedHashMap<String, String> getPerms() {
		return perms;
	}
	
	public String[] getTips() {
		return tips;
	}
	
	public boolean isShowSetting() {
		return isShowSetting;
	}
}
