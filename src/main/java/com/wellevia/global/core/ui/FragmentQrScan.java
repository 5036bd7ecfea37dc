/*
 * Runs a camera QR scanner screen that can also decode a code from a picked photo, and reports the
 * result through the callback held in SdkSessionManager. CaptureManager is created and started in
 * onActivityCreated, then paused, resumed and stopped with the fragment's lifecycle. Camera
 * results and photo decodes both go through onResultCallback, which hands the text to
 * callbackSuccess on the UI thread. Back navigation reports cancel instead. Each report clears the
 * stored callback, so only one outcome reaches it.
 */
package com.wellevia.global.core.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResUtils;
import com.wellevia.global.base.utils.ThreadUtils;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.permission.PermissionManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.zxing.CaptureCallback;
import com.wellevia.global.core.zxing.CaptureManager;
import com.wellevia.global.core.zxing.ViewfinderView;
import com.wellevia.global.core.zxing.decode.BitmapDecoder;
import com.wellevia.global.core.zxing.decode.DecodeCallback;
import com.wellevia.global.core.zxing.decode.DecodeTask;

import java.util.LinkedHashMap;

public class FragmentQrScan extends BaseLanguageFragment implements CaptureCallback {

    /**
     * Request code for the legacy gallery picker, used after the storage permission is granted.
     */
    private static final int REQUEST_CODE_PHOTO = 1001;
    /**
     * Request code for the system photo picker on Android 13 and later; onActivityResult accepts
     * either code.
     */
    public static final int PHOTO_PICKER_REQUEST_CODE = 1002;

    // 预览画面
    @ViewMapping(str_ID = "global_scan_surfaceView", type = "id")
    SurfaceView surfaceView;
    @ViewMapping(str_ID = "global_scan_viewfinderView", type = "id")
    ViewfinderView viewfinderView;
    @ViewMapping(str_ID = "global_scan_photo", type = "id")
    TextView mPhoto;
    @ViewMapping(str_ID = "global_scan_back", type = "id")
    ImageView mBack;

    private CaptureManager mCaptureScan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_qr";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // The title is looked up on the activity by resource name, not through a ViewMapping
        // field.
        TextView mTitle = (TextView) mActivity.findViewById(ResUtils.getViewId(mActivity, "textView7"));
        staticResUpdate(mTitle, "global_lib_scan_photo_title");
        staticResUpdate(mPhoto, "global_lib_scan_photo");
        // Makes the preview surface transparent, matching the translucent window format set in
        // onCreate.
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // Cancel is reported before leaving, so the caller is not left waiting for a result.
        mBack.setOnClickListener(view -> {
            callbackCancel();
            goBack();
        });
        mPhoto.setOnClickListener(view -> {
            requestPermission();
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onInitView; onResume, onPause and onDestroy all call into
        // mCaptureScan and rely on it having been created.
        mCaptureScan = new CaptureManager(this, surfaceView, viewfinderView, null);
        mCaptureScan.setCaptureCallback(this);
        mCaptureScan.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCaptureScan.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCaptureScan.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCaptureScan.stop();
    }

    @Override
    public void onBackPressed() {
        // On the UI thread runOnUiThread runs the cancel at once, so it reaches the callback
        // before super.onBackPressed.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackCancel();
            }
        });
        super.onBackPressed();
    }

    @Override
    public boolean onResultCallback(String result) {
        // Decoding can finish off the UI thread (parsePhoto runs on ThreadUtils), so the result is
        // posted to the UI thread before the callback sees it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackSuccess(result);
            }
        });
        return true;
    }

    private void callbackCancel() {
        // Reports cancel at most once: the callback is cleared after use, so a later back press
        // finds null and does nothing.
        if (SdkSessionManager.getInstance().getQrScanCallback() != null) {
            SdkSessionManager.getInstance().getQrScanCallback().cancel();
            SdkSessionManager.getInstance().setQrScanCallback((IGlobalSdkAPICallback.IQrScanResultCallback) null);
        }
    }

    private void callbackSuccess(String result) {
        // Clears the callback after delivering so a second decode cannot report again. Only a
        // delivered result closes the fragment; with no callback registered the result is dropped
        // and the scanner stays open.
        if (SdkSessionManager.getInstance().getQrScanCallback() != null) {
            SdkSessionManager.getInstance().getQrScanCallback().onSuccess(result);
            SdkSessionManager.getInstance().setQrScanCallback((IGlobalSdkAPICallback.IQrScanResultCallback) null);
            finishSelf();
        }
    }

    private void requestPermission() {
        // Android 13 and later use the system photo picker, which needs no storage permission;
        // older versions request READ_EXTERNAL_STORAGE first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
            startActivityForResult(intent, PHOTO_PICKER_REQUEST_CODE);
        } else {
            LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();
            permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, ResUtils.getString(mActivity, "global_lib_scan_photo"));
            String[] permissionsDescription = {
                    ResUtils.getString(mActivity, "global_lib_scan_photo_permission"),
                    ResUtils.getString(mActivity, "global_lib_scan_photo_permission_retry"),
                    ResUtils.getString(mActivity, "global_lib_scan_photo_permission_denied")
            };
            // The three strings are the rationale, retry and denied texts for the request. The
            // gallery opens only if at least one permission was granted; denial leaves the screen
            // as it is.
            PermissionManager.enqueueRequest(mActivity, true, permissionsDescription,
                    permissionMap, (grantedList, deniedList, neverAskList) -> {
                        if (grantedList.size() > 0) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, REQUEST_CODE_PHOTO);
                        }
                    });
        }
    }


    private void parsePhoto(Intent data) {
        // BitmapDecoder.decodeBitmap runs on the calling thread while the arguments are evaluated;
        // only the QR decode inside DecodeTask runs on the ThreadUtils executor. Success is routed
        // through onResultCallback, like a camera hit, and failure shows a toast.
        ThreadUtils.execute(new DecodeTask(BitmapDecoder.decodeBitmap(mActivity, data.getData(), 500, 500), new DecodeCallback() {
            @Override
            public void onImageDecodeSuccess(Result result) {
                onResultCallback(result.getText());
            }

            @Override
            public void onImageDecodeFailed() {
                ToastUtils.show(ResUtils.getString(mActivity, "global_lib_scan_photo_error"));
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pick paths use the same decoder.
        if (resultCode == Activity.RESULT_OK && data != null
                && (requestCode == REQUEST_CODE_PHOTO || requestCode == PHOTO_PICKER_REQUEST_CODE)) {
            parsePhoto(data);
        }
    }
}
