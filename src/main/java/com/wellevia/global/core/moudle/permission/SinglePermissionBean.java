/*
 * Carries one single-permission request: the settings-button flag, three tip strings, the
 * displayed permission name, the manifest permission string and a result callback. It is
 * Parcelable, so SinglePermissionSupportActivity and SpecialPermissionSupportActivity can store it
 * in their saved state and read it back when the system recreates them.
 */
package com.wellevia.global.core.moudle.permission;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 单权限检查、申请时， 是否有设置按钮 、权限的说明提示语、 权限名称、权限manifest xml中的字符串表示、 权限检查结果回调
 */
class SinglePermissionBean implements Parcelable {
	
	private boolean isShowSetting;
	/**
	 * Read by index: 0 for the first dialog, 1 for the retry snackbar, 2 for the denied/settings
	 * snackbar, so the activities read up to index 2.
	 */
	private String[] tips;
	private String permissionName;
	private String permissionManifest;
	private PermissionManager.PermissionCheckCallback callback;
	
	public SinglePermissionBean(boolean isShowSetting, String[] tips, String permissionName, String permissionManifest, PermissionManager.PermissionCheckCallback callback) {
		this.isShowSetting = isShowSetting;
		this.tips = tips;
		this.permissionName = permissionName;
		this.permissionManifest = permissionManifest;
		this.callback = callback;
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other shifts every later field. The callback is not parcelled, so a restored bean has a
	 * null callback and the activities' notifyCallback only logs a warning.
	 */
	protected SinglePermissionBean(Parcel in) {
		isShowSetting = in.readByte() != 0;
		tips = in.createStringArray();
		permissionName = in.readString();
		permissionManifest = in.readString();
	}
	
	/**
	 * Lets Bundle.getParcelable rebuild the bean from the "data_bean" entry saved by the
	 * activities.
	 */
	public static final Creator<SinglePermissionBean> CREATOR = new Creator<SinglePermissionBean>() {
		@Override
		public SinglePermissionBean createFromParcel(Parcel in) {
			return new SinglePermissionBean(in);
		}
		
		@Override
		public SinglePermissionBean[] newArray(int size) {
			return new SinglePermissionBean[size];
		}
	};
	
	public boolean isShowSetting() {
		return isShowSetting;
	}
	
	public String[] getTips() {
		return tips;
	}
	
	public String getPermissionName() {
		return permissionName;
	}
	
	public String getPermissionManifest() {
		return permissionManifest;
	}
	
	public PermissionManager.PermissionCheckCallback getCallback() {
		return callback;
	}
	
	@Override
	public String toString() {
		return "SinglePermissionBean{" +
				"isShowSetting=" + isShowSetting +
				", tips=" + Arrays.toString(tips) +
				", permissionName='" + permissionName + '\'' +
				", permissionManifest='" + permissionManifest + '\'' +
				", callback=" + callback +
				'}';
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The boolean is written as one byte, 1 or 0, and the reading constructor treats any
		// non-zero byte as true.
		parcel.writeByte((byte) (isShowSetting ? 1 : 0));
		parcel.writeStringArray(tips);
		parcel.writeString(permissionName);
		parcel.writeString(permissionManifest);
	}
}
