/*
 * Shows the dialog flow for one runtime permission taken from
 * PermissionManager.pendingSinglePermission and reports a status through the bean's callback: 0
 * when granted, 1 when denied while the system still shows a rationale, 2 when denied without one.
 * A non-cancelable first dialog starts the system request; a denial shows a snackbar with tips[1]
 * or tips[2], the latter optionally with a button to the app's settings screen. Returning from
 * settings checks the permission again. isOpeningSettings keeps snackbar dismissals from finishing
 * the activity while the settings screen is open.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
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
public class SinglePermissionSupportActivity extends BaseLanguageActivity {
	
	private SinglePermissionBean permissionBean;
	/**
	 * Base code 2: the permission request uses 2 + 1 = 3 and the settings screen 2 + 3 = 5, the
	 * values the two result methods test for.
	 */
	private final int requestCode = 2;
	/**
	 * True from the settings button until the settings result arrives; while it is set, dismissing
	 * a snackbar neither finishes nor reports.
	 */
	private boolean isOpeningSettings = false;
	private Activity activity;
	AlertDialog firstTipsDialog;
	SnackBar retryDialog;
	SnackBar deniedDialog;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 5 is requestCode + 3 from openAppSettings. The permission is checked again because the
		// user may have changed it on the settings screen: granted reports 0, otherwise the denied
		// snackbar is shown again.
		if (requestCode == 5) {
			isOpeningSettings = false;
			/*检测权限是否已经获取*/
			int checkPermissionResult = checkPermission(permissionBean.getPermissionManifest(), Process.myPid(), Process.myUid());
			if (checkPermissionResult == PackageManager.PERMISSION_GRANTED) {
				Logger2.debug("---SinglePermissionSupportActivity---onActivityResult finishNoAnimation");
				finishWithoutAnimation();
				notifyCallback(0);
			} else {
				Logger2.debug("---SinglePermissionSupportActivity---onActivityResult showPermanentlyDeniedDialog");
				showPermanentlyDeniedDialog();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// A fresh start takes the bean from PermissionManager. After the system recreates the
		// activity, that field may be null, so the bean comes from saved state; that branch does
		// not show the first dialog again.
		permissionBean = PermissionManager.pendingSinglePermission;
		if (permissionBean == null) {
			if (savedInstanceState != null) {
				permissionBean = savedInstanceState.getParcelable("data_bean");
				Logger2.debug("---SinglePermissionSupportActivity---Activity recreate and mSinglePermissionBean=" + permissionBean);
			} else {
				Logger2.error("---SinglePermissionSupportActivity---mSinglePermissionBean=null, should not happen");
				finishSelf();
			}
		} else {
			showFirstTipsDialog();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The AlertDialog is dismissed only while it is showing; each snackbar is dismissed
		// whenever it was created.
		if (firstTipsDialog != null && firstTipsDialog.isShowing()) {
			Logger2.debug("---SinglePermissionSupportActivity---dialog dismiss");
			firstTipsDialog.dismiss();
		}
		
		if (retryDialog != null) {
			Logger2.debug("---SinglePermissionSupportActivity---retryDialog dismiss");
			retryDialog.dismiss();
		}
		
		if (deniedDialog != null) {
			Logger2.debug("---SinglePermissionSupportActivity---deniedDialog dismiss");
			deniedDialog.dismiss();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the answer to the request made from the first dialog, code requestCode + 1 = 3, is
		// handled.
		if (requestCode != this.requestCode + 1) {
			return;
		}
		// An interrupted request delivers empty arrays; the caller still gets a status.
		if (grantResults.length == 0) {
			finishWithoutAnimation();
			notifyCallback(checkPermission(permissionBean.getPermissionManifest(), Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED ? 0 : 1);
			return;
		}
		// One permission is requested, so this loop runs once for a full result: a grant finishes
		// and reports 0, and a denial picks a snackbar by whether a rationale would still be
		// shown.
		for (int i = 0, len = permissions.length; i < len; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				finishWithoutAnimation();
				notifyCallback(0);
			} else {
				/* 用户勾选了不再提示且拒绝权限申请时，
				 * shouldShowRequestPermissionRationale=false，因此提示用户去设置打开权限。
				 */
				if (shouldShowRationale(activity, permissionBean.getPermissionManifest())) {
					showRetryDialog();
				} else {
					Logger2.debug("---SinglePermissionSupportActivity---onRequestPermissionsResult showPermanentlyDeniedDialog");
					showPermanentlyDeniedDialog();
				}
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger2.debug("---SinglePermissionSupportActivity---onSaveInstanceState call");
		outState.putString("flag_activity_recreated", "");
		// Stored under the key that onCreate reads back on recreation; the callback does not
		// survive parcelling.
		outState.putParcelable("data_bean", permissionBean);
	}
	
	private void showPermanentlyDeniedDialog() {
		Logger2.debug("---SinglePermissionSupportActivity---showTipsDialog showRetryDialog");
		// tips[2] prefixes the bolded name. For example, tips[2] "Denied" and name "Camera" give
		// "Denied: <b>Camera</b> ".
		StringBuilder message = new StringBuilder(permissionBean.getTips()[2] + ":");
		message.append(" <b>").append(permissionBean.getPermissionName()).append("</b> ");
		deniedDialog = new SnackBar(activity);
		deniedDialog.setMessage(message.toString(), 2)
				.setOnDismissListener(new SnackBar.OnSnackBarDismissListener() {
					@Override
					public void onDismiss() {
						// While the settings screen is open, onActivityResult decides the outcome,
						// so this dismissal is ignored.
						if (isOpeningSettings) {
							return;
						}
						finishWithoutAnimation();
						notifyCallback(2);
					}
				});
		// Without the settings flag, the snackbar has no action and its dismissal is the only way
		// to finish, reporting 2.
		if (permissionBean.isShowSetting()) {
			deniedDialog.setAction(ResourceIds.getString(activity, "global_lib_perm_setting"), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openAppSettings();
				}
			});
		}
		deniedDialog.show();
	}
	
	private void showRetryDialog() {
		Logger2.debug("---SinglePermissionSupportActivity---showTipsDialog showRetryDialog");
		// Same message layout as the denied snackbar but with tips[1], and dismissing it reports
		// 1.
		StringBuilder message = new StringBuilder(permissionBean.getTips()[1] + ":");
		message.append(" <b>").append(permissionBean.getPermissionName()).append("</b> ");
		retryDialog = new SnackBar(activity);
		retryDialog.setMessage(message.toString(), 2)
				.setOnDismissListener(new SnackBar.OnSnackBarDismissListener() {
					@Override
					public void onDismiss() {
						if (isOpeningSettings) {
							return;
						}
						finishWithoutAnimation();
						notifyCallback(1);
					}
				}).show();
	}
	
	private void showFirstTipsDialog() {
		Logger2.debug("---SinglePermissionSupportActivity---showTipsDialog mSinglePermissionBean=" + permissionBean);
		// A null bean or null tips only logs an error; the activity stays open with no dialog.
		if (permissionBean != null && permissionBean.getTips() != null) {
			StringBuilder message = new StringBuilder(permissionBean.getTips()[0] + ":");
			message.append(" <b>").append(permissionBean.getPermissionName()).append("</b> ");
			Logger2.debug("---SinglePermissionSupportActivity---First Tips:\n" + message);
			// The dialog is built once and reused if this method runs again.
			if (firstTipsDialog == null) {
				firstTipsDialog = new AlertDialog.Builder(activity)
						.setMessage(Html.fromHtml(message.toString()))
						.setCancelable(false)
						.setPositiveButton(ResourceIds.getString(activity, "global_lib_perm_confirm"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The confirm button is the only way out of the non-cancelable
								// dialog; it starts the system request with code 3.
								requestPermissions(new String[]{permissionBean.getPermissionManifest()}, requestCode + 1);
							}
						})
						.create();
			} else {
				Logger2.warn("---SinglePermissionSupportActivity---dialog is not empty");
			}
			DialogHelper.show(firstTipsDialog);
		} else {
			Logger2.error("---SinglePermissionSupportActivity---mSinglePermissionBean=" + permissionBean);
		}
	}
	
	
	private void openAppSettings() {
		// Set before launching so the snackbar dismiss listeners skip finishing and reporting
		// until the result returns with code 5.
		isOpeningSettings = true;
		Uri packageUri = Uri.parse("package:" + mContext.getPackageName());
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
		startActivityForResult(intent, requestCode + 3);
	}
	
	private void notifyCallback(int checkStatus) {
		// The callback can be null, for example after the bean was restored from a parcel; then
		// the status is only logged.
		if (permissionBean.getCallback() != null) {
			permissionBean.getCallback().onPermissionChecked(checkStatus);
		} else {
			Logger2.warn("---SinglePermissionSupportActivity---mSinglePermissionBean.getCallback() is empty");
		}
	}
	
	private boolean shouldShowRationale(Activity activity, String permission) {
		return activity.shouldShowRequestPermissionRationale(permission);
	}
	
	private void finishWithoutAnimation() {
		Logger2.debug("---SinglePermissionSupportActivity---SinglePermissionSupportActivity finish");
		// finish comes first, then overridePendingTransition(0, 0) so the closing has no
		// animation.
		finish();
		overridePendingTransition(0, 0);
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
