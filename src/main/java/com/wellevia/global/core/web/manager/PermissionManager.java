/*
 * Shows a PermissionDialog for storage or for storage plus camera access, with explanation texts
 * that loadTips reads from ActivityResources. The tip fields stay null until loadTips runs, so it
 * must be called before either request method. Each request builds an ordered map of permission to
 * tip plus three header texts and passes them to showPermissionDialog, which attaches the caller's
 * callback.
 */
package com.wellevia.global.core.web.manager;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;

import com.wellevia.global.core.web.fragment.PermissionDialog;

import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionManager {

	private String readStorageTip;
	private String writeStorageTip;
	private String readWriteStorageTip;
	private String retryPermissionTip;
	private String cameraTip;
	private String cameraPermissionTip;
	private String cameraAndStorageTip;

	public static PermissionManager getInstance() {
		return PermissionManagerHolder.INSTANCE;
	}

	private PermissionManager() {
	}

	/**
	 * Re-reads all tips on each call, so a later call with another context updates the texts.
	 */
	public void loadTips(Context context) {
		readStorageTip = ActivityResources.getLocalizedString(context, "global_lib_wp_act_tip_read_external_storage");
		writeStorageTip = ActivityResources.getLocalizedString(context, "global_lib_wp_act_tip_write_external_storage");
		readWriteStorageTip = ActivityResources.getLocalizedString(context, "global_lib_wp_act_tip_read_write_storage");
		retryPermissionTip = ActivityResources.getLocalizedString(context, "global_lib_wp_act_tip_retry_permission");
		cameraTip = ActivityResources.getLocalizedString(context, "global_lib_wp_act_tip_open_camera");
		cameraPermissionTip = ActivityResources.getLocalizedString(context, "global_lib_wp_act_tip_open_camera_permission");
		cameraAndStorageTip = ActivityResources.getLocalizedString(context, "global_lib_wp_act_tip_open_camera_and_storage_permission");
	}

	/**
	 * 申请去存储权限
	 */
	public void requestStoragePermission(Fragment fragment, PermissionDialog.PermissionCallback permissionCallback) {
		// LinkedHashMap keeps insertion order, so the dialog gets the permissions in the order
		// they are put here.
		Map<String, String> permissionTips = new LinkedHashMap<>();
		permissionTips.put(Manifest.permission.READ_EXTERNAL_STORAGE, readStorageTip);
		permissionTips.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, writeStorageTip);
		// Three header texts are passed; the storage-only request leaves the third empty, while
		// the camera request repeats cameraAndStorageTip there.
		String[] tips = new String[]{readWriteStorageTip, retryPermissionTip, ""};
		showPermissionDialog(fragment, 1, tips, permissionTips, permissionCallback);
	}

	/**
	 * 申请相机和存储权限
	 */
	public void requestCameraAndStoragePermission(Fragment fragment, PermissionDialog.PermissionCallback permissionCallback) {
		Map<String, String> permissionTips = new LinkedHashMap<>();
		permissionTips.put(Manifest.permission.READ_EXTERNAL_STORAGE, readStorageTip);
		permissionTips.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, writeStorageTip);
		permissionTips.put(Manifest.permission.CAMERA, cameraTip);
		String[] tips = new String[]{cameraAndStorageTip, retryPermissionTip, cameraAndStorageTip};
		showPermissionDialog(fragment, 1, tips, permissionTips, permissionCallback);
	}

	/**
	 * 显示申请弹窗
	 */
	public void showPermissionDialog(Fragment fragment, int style, String[] headerText, Map<String, String> permissionTips, PermissionDialog.PermissionCallback permissionCallback) {
		// The callback is set before show so it is in place before the dialog appears.
		PermissionDialog permissionDialog = PermissionDialog.newInstance(style, headerText, permissionTips);
		permissionDialog.setPermissionCallback(permissionCallback);
		// Uses the fragment's own FragmentManager, so the fragment must be attached when this is
		// called.
		permissionDialog.show(fragment.getFragmentManager());
	}


	private static class PermissionManagerHolder {
		private static final PermissionManager INSTANCE = new PermissionManager();
	}
}
