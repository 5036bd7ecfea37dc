/*
 * Runs one queued multi-permission request. On creation it takes the next PermissionBean from
 * PermissionManager.requestQueue and hands its parts to a PermissionRequestHandler. It then
 * forwards the system's activity results and permission results to that handler. When the bean is
 * rejected, requester stays null, so both forwarding methods do nothing.
 */
package com.wellevia.global.core.moudle.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;

/**
 * 多权限申请
 */
public class PermissionSupportActivity extends BaseLanguageActivity {
	
	private PermissionRequestHandler requester;
	private final int requestCode = 3;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requester != null) {
			requester.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// poll removes the head of the queue, so each activity instance consumes one request; an
		// empty queue yields null and takes the early exit.
		PermissionBean permissionBean = PermissionManager.requestQueue.poll();
		if (permissionBean == null || permissionBean.getTips() == null ||
				permissionBean.getPerms() == null || permissionBean.getCallbacks() == null) {
			// finish followed by overridePendingTransition(0, 0) closes the activity without a
			// transition animation. isProcessing is cleared because no handler will run for this
			// request, and no listener is called.
			finish();
			overridePendingTransition(0, 0);
			PermissionManager.isProcessing = false;
			return;
		}
		// The handler gets this activity, request code 3 and every part of the bean, including the
		// listener that receives the result.
		requester = new PermissionRequestHandler(this);
		requester.requestPermissionsWithSettings(requestCode,
				permissionBean.isShowSetting(),
				permissionBean.getTips(),
				permissionBean.getPerms(),
				permissionBean.getCallbacks());
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requester != null) {
			requester.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@Override
	protected void onInitViews() {
	
	}
	
	@Override
	protected void onInitData(Intent intent) {
	
	}
	
	@Override
	protected void refreshViewForLanguageChanged(Context context) {
	
	}
}
