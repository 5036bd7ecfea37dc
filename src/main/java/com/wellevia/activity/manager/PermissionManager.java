/*
 * Builds permission requests for storage, camera, microphone and media. Each one is a map from
 * permission to display label, kept in insertion order, plus a three-slot tip array: the first two
 * slots hold the same reason text and the third holds the retry question. The storage and
 * camera-with-storage requests use labels cached by init and go through requestPermissions, which
 * shows a PermissionDialogFragment. The other requests look up their strings on each call and pass
 * them to PermissionUtil.requestPermission. When both the device and the app's target are API 33
 * or higher, READ_MEDIA_IMAGES and READ_MEDIA_VIDEO replace the external-storage permissions. init
 * must run before the cached-label requests, or their labels and tips are null.
 */
package com.wellevia.activity.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.dialog.PermissionDialogFragment;
import com.wellevia.activity.dialog.PermissionDialogFragment.PermissionResultListener;
import com.wellevia.activity.utils.ResUtils;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shared singleton. Its only state is the tip text cached by init.
 */
public class PermissionManager {

    /**
     * These six labels are filled only by init, and they stay null until it runs.
     */
    private String readStorageTip;
    private String writeStorageTip;
    private String storageTip;
    private String retryTip;
    private String cameraTip;
    private String cameraStorageTip;


    /**
     * Class-holder idiom: the instance is created on the first getInstance call.
     */
    private static class InstanceHolder {
        private final static PermissionManager INSTANCE = new PermissionManager();
    }

    private PermissionManager() {

    }

    public static PermissionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * With a null activity no dialog is shown, and a non-null listener at once gets three empty
     * lists. If the listener is also null, nothing happens.
     */
    public void requestPermissions(Activity activity, int requestCode, String[] tips, Map<String, String> permissions, PermissionResultListener listener) {
        if (activity != null) {
            PermissionDialogFragment dialog = PermissionDialogFragment.newInstance(requestCode
                    , tips
                    , permissions);
            dialog.setPermissionListener(listener);
            // Uses the platform fragment manager, activity.getFragmentManager(), not a
            // support-library one.
            dialog.show(activity.getFragmentManager());
        } else if (listener != null) {
            listener.onPermissionResult(new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
        }
    }

    /**
     * Which permissions are requested depends only on the API level and target. Their labels come
     * from init, which also checks the config flag. activity must not be null here, because
     * getApplicationInfo is called on it before requestPermissions can check for null.
     */
    public void requestStoragePermissions(final Activity activity, PermissionResultListener listener) {

        // 6.0 权限申请
        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();

        if (Build.VERSION.SDK_INT >= 33 && activity.getApplicationInfo().targetSdkVersion >= 33) {
            permissionMap.put(Manifest.permission.READ_MEDIA_IMAGES, readStorageTip);
            permissionMap.put(Manifest.permission.READ_MEDIA_VIDEO, writeStorageTip);
        } else {

            permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, readStorageTip);
            permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, writeStorageTip);
        }


        // Both reason slots use the shared storage text, and the last slot asks whether to request
        // again.
        String[] tips = new String[3];
        tips[0] = storageTip;
        tips[1] = storageTip;
        tips[2] = retryTip;
        // The request code is fixed at 1, the same code used by
        // requestCameraAndStoragePermissions.
        requestPermissions(activity, 1, tips, permissionMap,
                listener);
    }

    /**
     * Goes straight to PermissionUtil with its own callback type, not through the dialog path. The
     * label and reason text use TipResources with its built-in fallback.
     */
    public void requestCameraPermission(Activity activity, PermissionUtil.PermissionCallback permissionCallback) {
        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();
        permissionMap.put(Manifest.permission.CAMERA, TipResources.getString(activity, TipResources.openCameraKey));
        String[] tips = new String[3];


        tips[0] = TipResources.getString(activity, "wp_act_tip_open_camera_permission");
        tips[1] = TipResources.getString(activity, "wp_act_tip_open_camera_permission");

        // The retry text is read through ResUtils directly, so TipResources' built-in English
        // fallback is not applied to it.
        tips[2] = ResUtils.getString(activity, "wp_act_tip_retry_permission");

        PermissionUtil.requestPermission(activity, true,
                tips, permissionMap,
                permissionCallback);
    }


    /**
     * The block runs only while cameraStorageTip is empty, so the first call fixes every cached
     * label. A later change to the config flag or locale does not refresh them.
     */
    public void init(Context context) {
        if (TextUtils.isEmpty(cameraStorageTip)) {
            // As in the request methods below: the photos/videos labels only on API 33+ (device and
            // target) with the flag on, else the generic storage labels.
            if (Build.VERSION.SDK_INT >= 33 && context.getApplicationInfo().targetSdkVersion >= 33
                    && ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                readStorageTip = TipResources.getString(context, TipResources.android13PhotosKey);
                writeStorageTip = TipResources.getString(context, TipResources.android13VideosKey);
            } else {
                readStorageTip = TipResources.getString(context, TipResources.readExternalStorageKey);
                writeStorageTip = TipResources.getString(context, TipResources.writeExternalStorageKey);
            }
            storageTip = TipResources.getString(context, "wp_act_tip_read_write_storage");
            retryTip = TipResources.getString(context, "wp_act_tip_retry_permission");
            cameraTip = TipResources.getString(context, TipResources.openCameraKey);
            TipResources.getString(context, "wp_act_tip_open_camera_permission");
            cameraStorageTip = TipResources.getString(context, "wp_act_tip_open_camera_and_storage_permission");
        }
    }


    /**
     * Same flow as requestStoragePermissions with CAMERA placed first. It uses the cached camera
     * label and the combined camera-and-storage reason text.
     */
    public void requestCameraAndStoragePermissions(final Activity activity, PermissionResultListener permissionCallback) {


        // 6.0 权限申请
        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();
        if (Build.VERSION.SDK_INT >= 33 && activity.getApplicationInfo().targetSdkVersion >= 33) {
            permissionMap.put(Manifest.permission.CAMERA, cameraTip);
            permissionMap.put(Manifest.permission.READ_MEDIA_IMAGES, readStorageTip);
            permissionMap.put(Manifest.permission.READ_MEDIA_VIDEO, writeStorageTip);
        } else {
            permissionMap.put(Manifest.permission.CAMERA, cameraTip);
            permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, readStorageTip);
            permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, writeStorageTip);
        }


        String[] tips = new String[3];
        tips[0] = cameraStorageTip;
        tips[1] = cameraStorageTip;
        tips[2] = retryTip;
        PermissionManager.getInstance().requestPermissions(activity, 1, tips, permissionMap,
                permissionCallback);
    }


    /**
     * Requests RECORD_AUDIO through PermissionUtil. The built-in TipResources table has no entries
     * for the microphone keys, so these labels come only from app string resources.
     */
    public void requestMicrophonePermission(Activity activity, PermissionUtil.PermissionCallback permissionCallback) {
        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();
        permissionMap.put(Manifest.permission.RECORD_AUDIO, TipResources.getString(activity, TipResources.microphoneKey));
        String[] tips = new String[3];
        tips[0] = TipResources.getString(activity, "wp_act_tip_mic_permission");
        tips[1] = TipResources.getString(activity, "wp_act_tip_mic_permission");
        tips[2] = ResUtils.getString(activity, "wp_act_tip_retry_permission");
        PermissionUtil.requestPermission(activity, true,
                tips, permissionMap,
                permissionCallback);
    }

    /**
     * Only requests anything on API 33 or higher for both device and target. Below that, a
     * non-null callback at once gets three empty lists and the method returns without prompting.
     */
    public void requestMediaImagesAndVideos(Activity activity, PermissionUtil.PermissionCallback permissionCallback) {
        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();
        if (Build.VERSION.SDK_INT >= 33 && activity.getApplicationInfo().targetSdkVersion >= 33) {
            // The config flag only chooses the label text, "photos"/"videos" versus the generic
            // storage names. The permissions asked for are the same either way.
            if (ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                permissionMap.put(Manifest.permission.READ_MEDIA_IMAGES, ResUtils.getString(activity, TipResources.android13PhotosKey));
                permissionMap.put(Manifest.permission.READ_MEDIA_VIDEO, ResUtils.getString(activity, TipResources.android13VideosKey));
            } else {
                permissionMap.put(Manifest.permission.READ_MEDIA_IMAGES, ResUtils.getString(activity, TipResources.readExternalStorageKey));
                permissionMap.put(Manifest.permission.READ_MEDIA_VIDEO, ResUtils.getString(activity, TipResources.writeExternalStorageKey));
            }
        } else {
            if (permissionCallback != null) {
                permissionCallback.onPermissionResult(new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
                return;
            }
        }
        String[] tips = new String[3];
        tips[0] = ResUtils.getString(activity, "wp_act_tip_read_write_storage");
        tips[1] = ResUtils.getString(activity, "wp_act_tip_read_write_storage");
        tips[2] = ResUtils.getString(activity, "wp_act_tip_retry_permission");
        PermissionUtil.requestPermission(activity, true,
                tips, permissionMap,
                permissionCallback);
    }


    /**
     * Like requestMediaImagesAndVideos on API 33 or higher. Below that it asks for both READ_ and
     * WRITE_EXTERNAL_STORAGE instead of returning early.
     */
    public void requestStorageAndVideo(Activity activity, PermissionUtil.PermissionCallback permissionCallback) {
        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();

        if (Build.VERSION.SDK_INT >= 33 && activity.getApplicationInfo().targetSdkVersion >= 33) {
            if (ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                permissionMap.put(Manifest.permission.READ_MEDIA_IMAGES, ResUtils.getString(activity, TipResources.android13PhotosKey));
                permissionMap.put(Manifest.permission.READ_MEDIA_VIDEO, ResUtils.getString(activity, TipResources.android13VideosKey));
            } else {
                permissionMap.put(Manifest.permission.READ_MEDIA_IMAGES, ResUtils.getString(activity, TipResources.readExternalStorageKey));
                permissionMap.put(Manifest.permission.READ_MEDIA_VIDEO, ResUtils.getString(activity, TipResources.writeExternalStorageKey));
            }

        } else {
            permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, ResUtils.getString(activity, TipResources.readExternalStorageKey));
            permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, ResUtils.getString(activity, TipResources.writeExternalStorageKey));
        }
        String[] tips = new String[3];
        tips[0] = ResUtils.getString(activity, "wp_act_tip_read_write_storage");
        tips[1] = ResUtils.getString(activity, "wp_act_tip_read_write_storage");
        tips[2] = ResUtils.getString(activity, "wp_act_tip_retry_permission");
        PermissionUtil.requestPermission(activity, true,
                tips, permissionMap,
                permissionCallback);
    }

    /**
     * Below API 33 only READ_EXTERNAL_STORAGE is requested. On 33 or higher with the flag off,
     * both media permissions carry the read-storage label.
     */
    public void requestReadStorage(Activity activity, PermissionUtil.PermissionCallback permissionCallback) {
        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();

        if (Build.VERSION.SDK_INT >= 33 && activity.getApplicationInfo().targetSdkVersion >= 33) {
            if (ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                permissionMap.put(Manifest.permission.READ_MEDIA_IMAGES, ResUtils.getString(activity, TipResources.android13PhotosKey));
                permissionMap.put(Manifest.permission.READ_MEDIA_VIDEO, ResUtils.getString(activity, TipResources.android13VideosKey));
            } else {
                permissionMap.put(Manifest.permission.READ_MEDIA_IMAGES, ResUtils.getString(activity, TipResources.readExternalStorageKey));
                permissionMap.put(Manifest.permission.READ_MEDIA_VIDEO, ResUtils.getString(activity, TipResources.readExternalStorageKey));
            }

        } else {
            permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, ResUtils.getString(activity, TipResources.readExternalStorageKey));
        }
        String[] tips = new String[3];
        tips[0] = ResUtils.getString(activity, "wp_act_tip_read_write_storage");
        tips[1] = ResUtils.getString(activity, "wp_act_tip_read_write_storage");
        tips[2] = ResUtils.getString(activity, "wp_act_tip_retry_permission");
        PermissionUtil.requestPermission(activity, true,
                tips, permissionMap,
                permissionCallback);
    }


    /**
     * Below API 33 only WRITE_EXTERNAL_STORAGE is requested. On 33 or higher it asks for the same
     * media pair as the other media methods.
     */
    public void requestWriteStorage(Activity activity, PermissionUtil.PermissionCallback permissionCallback) {
        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();

        if (Build.VERSION.SDK_INT >= 33 && activity.getApplicationInfo().targetSdkVersion >= 33) {
            if (ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                permissionMap.put(Manifest.permission.READ_MEDIA_IMAGES, ResUtils.getString(activity, TipResources.android13PhotosKey));
                permissionMap.put(Manifest.permission.READ_MEDIA_VIDEO, ResUtils.getString(activity, TipResources.android13VideosKey));
            } else {
                permissionMap.put(Manifest.permission.READ_MEDIA_IMAGES, ResUtils.getString(activity, TipResources.readExternalStorageKey));
                permissionMap.put(Manifest.permission.READ_MEDIA_VIDEO, ResUtils.getString(activity, TipResources.writeExternalStorageKey));
            }

        } else {

            permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, ResUtils.getString(activity, TipResources.writeExternalStorageKey));
        }
        String[] tips = new String[3];
        tips[0] = ResUtils.getString(activity, "wp_act_tip_read_write_storage");
        tips[1] = ResUtils.getString(activity, "wp_act_tip_read_write_storage");
        tips[2] = ResUtils.getString(activity, "wp_act_tip_retry_permission");
        PermissionUtil.requestPermission(activity, true,
                tips, permissionMap,
                permissionCallback);
    }

}
