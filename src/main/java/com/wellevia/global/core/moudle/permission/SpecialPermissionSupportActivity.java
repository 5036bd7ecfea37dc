/*
 * Handles exact-alarm access, which is granted on a system settings screen rather than through a
 * runtime permission prompt. It takes the bean from PermissionManager.pendingSinglePermission and
 * reports 0 at once when exact alarms are already allowed. Otherwise it shows a non-cancelable
 * tips[0] dialog whose button opens the exact-alarm settings screen. On return it checks again: if
 * access is allowed it reports 0 and finishes; if not, a tips[2] snackbar reports 2 when dismissed
 * or reopens settings from its action.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;

import android.app.AlertDialog;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.ui.base.BaseLanguageActivity;
import com.wellevia.global.core.utils.DialogHelper;

/**
 * 权限申请实现类
 */
public class SpecialPermissionSupportActivity extends BaseLanguageActivity {
	
	private SinglePermissionBean permissionBean;
	private final int requestCode = 2;
	private Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		permissionBean = PermissionManager.pendingSinglePermission;
		if (permissionBean == null) {
			// On recreation the bean is restored from saved state; that branch neither checks
			// access nor shows a dialog.
			if (savedInstanceState != null) {
				permissionBean = savedInstanceState.getParcelable("data_bean");
				Logger2.debug("SpecialPermissionSupportActivity---Activity recreate and mSinglePermissionBean=" + permissionBean);
			} else {
				Logger2.error("SpecialPermissionSupportActivity---mSinglePermissionBean=null, should not happen");
				finishSelf();
			}
		} else {
			// Checked before any UI, so an app that already has access reports 0 without showing a
			// dialog.
			if (hasExactAlarmPermission()) {
				Logger2.debug("SpecialPermissionSupportActivity---hasPermission() = true");
				notifyCallback(0);
				finishSelf();
			} else {
				showFirstTipsDialog();
			}
		}
	}
	
	private void showFirstTipsDialog() {
		Logger2.debug("SpecialPermissionSupportActivity---mSinglePermissionBean=" + permissionBean);
		if (permissionBean != null && permissionBean.getTips() != null) {
			StringBuilder message = new StringBuilder(permissionBean.getTips()[0] + ":");
			message.append(" <b>").append(permissionBean.getPermissionName()).append("</b> ");
			Logger2.debug("SpecialPermissionSupportActivity---First Tips:\n" + message);
			DialogHelper.show(new AlertDialog.Builder(activity)
					.setMessage(Html.fromHtml(message.toString()))
					.setCancelable(false)
					.setPositiveButton(ResourceIds.getString(activity, "global_lib_perm_confirm"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openExactAlarmSettings();
						}
					})
					.create());
		} else {
			Logger2.error("SpecialPermissionSupportActivity---mSinglePermissionBean=" + permissionBean);
		}
	}
	
	protected void openExactAlarmSettings() {
		// The package URI points the settings screen at this app; the result comes back in
		// onActivityResult under code 7.
		startActivityForResult(
				new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + activity.getPackageName())),
				7);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 系统闹钟权限的请求码是7
		if (requestCode == 7) {
			// resultCode is not used; the outcome comes only from asking AlarmManager again.
			if (hasExactAlarmPermission()) {
				notifyCallback(0);
				finish();
			} else {
				showSettingDialog();
			}
		}
	}
	
	private void showSettingDialog() {
		// The message is tips[2] followed by the bolded permission name, the same layout as the
		// first dialog.
		StringBuilder message = new StringBuilder(permissionBean.getTips()[2] + ":");
		message.append(" <b>").append(permissionBean.getPermissionName()).append("</b> ");
		SnackBar snackBar = new SnackBar(activity);
		// A one-element array lets the anonymous listeners share and change this flag, since
		// captured locals must be effectively final.
		final boolean[] settingsOpened = {false};
		snackBar.setMessage(message.toString(), 2)
				.setOnDismissListener(new SnackBar.OnSnackBarDismissListener() {
					@Override
					public void onDismiss() {
						// Dismissal after the settings screen was opened is ignored; the result
						// is handled in onActivityResult. Otherwise it reports and finishes.
						if (settingsOpened[0]) {
							return;
						}
						notifyCallback(2);
						finish();
					}
				});
		// Unlike the single-permission flow, this action is added without consulting
		// isShowSetting.
		snackBar.setAction(ResourceIds.getString(activity, "global_lib_perm_setting"), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap opens settings again; if the check fails again, a new snackbar is built
				// with its own fresh flag.
				settingsOpened[0] = true;
				openExactAlarmSettings();
			}
		});
		snackBar.show();
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger2.debug("SpecialPermissionSupportActivity---onSaveInstanceState call");
		outState.putString("flag_activity_recreated", "");
		// Saved so onCreate can restore the bean after recreation; the callback is not part of the
		// parcel.
		outState.putParcelable("data_bean", permissionBean);
	}
	
	private void notifyCallback(int checkStatus) {
		if (permissionBean.getCallback() != null) {
			permissionBean.getCallback().onPermissionChecked(checkStatus);
		} else {
			Logger2.warn("SpecialPermissionSupportActivity---mSinglePermissionBean.getCallback() is empty");
		}
	}
	
	protected boolean hasExactAlarmPermission() {
		// canScheduleExactAlarms exists from Android 12 (API 31, S). Earlier versions count as
		// allowed, so onCreate reports 0 immediately there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			return alarmManager.canScheduleExactAlarms();
		}
		Logger2.debug("SpecialPermissionSupportActivity---Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT + " should not happen");
		return true;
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
