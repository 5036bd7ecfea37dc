package com.wm.shh.zx;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's calls into the platform SDKs that PlatformHelper.jniCall passes on. It works on the
 * game's current Unity activity.
 */
public class SDKService {
	/**
	 * Every request made here uses this one code, so all their results arrive under it.
	 */
	private static final int PERMISSION_REQUEST_CODE = 0x5d1;

	public static SDKService instance = new SDKService();

	/**
	 * Whether the game runs in the BlueStacks player; nothing in the game sets it, so it stays false.
	 */
	public static boolean IsBluestack = false;

	private SDKService() {
	}

	/**
	 * Read on every call, so checks follow whichever activity Unity currently has.
	 */
	private Activity activity() {
		return UnityPlayer.currentActivity;
	}

	private boolean granted(String permission) {
		return ContextCompat.checkSelfPermission(activity(), permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * True when every permission is granted; otherwise asks for the missing ones and returns false.
	 */
	private boolean check(String... permissions) {
		List<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (!granted(permission)) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			return true;
		}
		// Only the missing permissions are requested, so granted ones are not asked again.
		ActivityCompat.requestPermissions(activity(), missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
		return false;
	}

	/**
	 * The three Granted methods only read the current state and never ask the user.
	 */
	public boolean MicPermissionGranted() {
		return granted(Manifest.permission.RECORD_AUDIO);
	}

	public boolean StorePermissionGranted() {
		return granted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public boolean CameraPermissionGranted() {
		return granted(Manifest.permission.CAMERA);
	}

	public boolean CheckMicPermmision() {
		return check(Manifest.permission.RECORD_AUDIO);
	}

	public boolean CheckStorePermmision() {
		return check(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public boolean CheckCameraPermmision() {
		return check(Manifest.permission.CAMERA);
	}

	/**
	 * A voice record needs the microphone and the storage its file is written to.
	 */
	public boolean CheckRecordPermissions() {
		// When both are missing they are asked for in one request; true only when both are already
		// granted.
		return check(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * The cash box, featured and returning-player pages belong to a channel SDK that is not part of
	 * this project; the game gets "" (nothing shown).
	 */
	public String ShowCashBox(String args) {
		// The three page calls ignore args.
		return "";
	}

	public String ShowJingXuan(String args) {
		return "";
	}

	public String ShowReturnBack(String args) {
		return "";
	}

	/**
	 * Length of the last voice message; no voice engine is part of this project, so "0".
	 */
	public String TheVoiceGetDurationWithReturn() {
		// Always the text "0", never a measured length.
		return "0";
	}

	/**
	 * Role and account events for the channel SDK (not part of this project); answered with "".
	 */
	public String onRoleCreate(String jsonStr) {
		// jsonStr is ignored.
		return "";
	}

	public String onAccountLogin(String jsonStr) {
		return "";
	}
}
