/*
 * Wraps the album library behind one lazily created instance that callers use to pick media, take
 * a photo, crop or edit an image and save a video to the gallery. Most entry points check the
 * activity SDK, initialise the album library through init, request permissions and only then build
 * an album action, reporting local failures with negative codes. The flags mIsInit and mHasLicense
 * are shared across calls, and initCropVideoLicence can re-initialise the library later with a
 * fetched licence. Image editing moves between a worker thread for file work and the main thread
 * for the editor and listener.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.ImageView;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.AlbumBean;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.AlbumLicenseResult;
import com.wellevia.activity.callback.ImageEditCallback;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.open.callback.IOpenAlbumCallback;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.ImageUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.VideoAlbumUtils;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.ImageLoaderInterface;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;
import com.bumptech.glide.Glide;
import com.wellevia.permission.newapi.PermissionUtil;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlbumAPI {

    /**
     * Set once AlbumManager.init has run, either from init or after a licence arrives; the open
     * methods check this flag rather than init's return value.
     */
    private boolean mIsInit = false;
    /**
     * Becomes true only after a licence response with a non-null result has re-initialised the
     * album library without throwing.
     */
    private boolean mHasLicense = false;
    /**
     * Public instance constants with the same values that openActAlbum compares bean.openType
     * against: 1 for images, 2 for videos.
     */
    public final int TYPE_VIDEO = 2;
    public final int TYPE_IMAGE = 1;
    /**
     * Licence and key received from the server; while either is empty, each call to
     * initCropVideoLicence requests them again.
     */
    private String licence = "";
    private String licenceKey = "";

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, so
     * creation is lazy and happens once without explicit locking.
     */
    private static class AlbumApiHolder {
        public static final AlbumAPI INSTANCE = new AlbumAPI();
    }

    public static AlbumAPI getInstance() {
        return AlbumApiHolder.INSTANCE;
    }

    /**
     * Stays false until the asynchronous licence request in initCropVideoLicence succeeds, so a
     * check right after calling that method still sees false.
     */
    public boolean ismHasLicense() {
        return mHasLicense;
    }

    private AlbumAPI() {

    }

    /**
     * Returns false when the activity SDK is not initialised or the album or Glide classes are
     * absent; otherwise returns true, running AlbumManager.init only on the first successful call,
     * since later calls find mIsInit already set.
     */
    public boolean init(Context context) {
        if (ActivitySDK.getInstance().isInit()) {

            if(!mIsInit){
                try {
                    // Probing both classes by name makes a build without the album library or
                    // Glide return false with a log here, instead of failing at the first
                    // AlbumManager call.
                    Class.forName("com.wellevia.album.AlbumManager");
                    Class.forName("com.bumptech.glide.Glide");
                }catch (Exception e){
                    Logger.e("AlbumApi init exception. e = " + e.getMessage());
                    return false;
                }
                // Initialises with empty licence and key arguments; the image loader hands each
                // URL to Glide and ignores a null view.
                AlbumManager.init(context, "", "", new ImageLoaderInterface() {
                    @Override
                    public void loadImage(ImageView imageView, String url) {
                        if (imageView != null) {
                            Glide.with(imageView.getContext()).load(url).into(imageView);
                        }
                    }
                });
                mIsInit = true;
            }

            Logger.d("AlbumManager init.");
            return true;
        } else {
            Logger.e("not init activity sdk.");
            return false;
        }
    }

    /**
     * Fetches the album licence asynchronously and re-initialises AlbumManager with it. Nothing
     * happens when both licence and key are already held or the activity SDK is not initialised,
     * and failures are only logged, so callers learn the outcome later through ismHasLicense.
     */
    public void initCropVideoLicence(){
        Logger.d("AlbumManager initCropVideoLicence. hasLicence = " + !TextUtils.isEmpty(licence) + ", hasLicenceKey = " + !TextUtils.isEmpty(licenceKey));
        if (ActivitySDK.getInstance().isInit()){
            try {
                if(TextUtils.isEmpty(licence) || TextUtils.isEmpty(licenceKey)) {
                    Class.forName("com.wellevia.album.AlbumManager");
                    Class.forName("com.bumptech.glide.Glide");

                    // The request is enqueued, so this method returns before any response; the
                    // licence fields and both flags change later inside the Retrofit callback.
                    Call<BaseHttpResponse<AlbumLicenseResult>> result = ActivityApiRequests.getAlbumLicense("0");
                    result.enqueue(new Callback<BaseHttpResponse<AlbumLicenseResult>>() {
                        @Override
                        public void onResponse(Call<BaseHttpResponse<AlbumLicenseResult>> call, Response<BaseHttpResponse<AlbumLicenseResult>> response) {
                            Logger.d("ActivityAlbumManager onResponse. response = " + response);
                            if (response != null && response.body() != null) {
                                // Only a body code of 0 with a non-null result stores the licence;
                                // any other code, a null body or a network failure leaves the
                                // fields empty, so the next call retries.
                                if (response.body().getCode() == 0) {
                                    Logger.d("ActivityAlbumManager onResponse. response.getResult() = " + response.body().getResult());
                                    if (response.body().getResult() != null) {
                                        Logger.d("ActivityAlbumManager onResponse. licence received.");
                                        licence = response.body().getResult().getLicense();
                                        licenceKey = response.body().getResult().getLicenseKey();

                                        try {
                                            // Uses the application context from SdkEnvironment
                                            // because no caller context reaches this callback; the
                                            // call runs even when init has already initialised the
                                            // library without a licence.
                                            AlbumManager.init(SdkEnvironment.getInstance().getAppContext(), licence, licenceKey, new ImageLoaderInterface() {
                                                @Override
                                                public void loadImage(ImageView imageView, String url) {
                                                    if (imageView != null) {
                                                        Glide.with(imageView.getContext()).load(url).into(imageView);
                                                    }
                                                }
                                            });
                                            mIsInit = true;
                                            // Both flags are set only if AlbumManager.init returns
                                            // normally; an exception is logged and leaves them as
                                            // they were.
                                            mHasLicense  = true;
                                        }catch (Exception e){
                                            Logger.e("AlbumApi initLicence AlbumManager.init exception. e = " + e.getMessage());
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseHttpResponse<AlbumLicenseResult>> call, Throwable throwable) {
                            Logger.e("ActivityAlbumManager onError. throwable = " + throwable.getMessage());
                        }
                    });

                }

            }catch (Exception e){
                Logger.e("AlbumApi initLicence exception. e = " + e.getMessage());
            }

        }else {
            Logger.e("not init activity sdk.");
        }
    }

    /**
     * Opens the media picker configured by bean and passes the chosen items to callback. Codes:
     * -505 when the library could not be initialised, -501 for a null bean, -504 when permission
     * is refused, -502 for an empty selection; picker errors pass through unchanged.
     */
    public void openActAlbum(Activity activity, AlbumBean bean, IOpenAlbumCallback callback) {

        // init's return value is ignored; mIsInit tells whether this or any earlier call managed
        // to initialise the library.
        init(activity);
        if (mIsInit) {
            if (bean == null) {
                if (callback != null) {
                    callback.onFail(-501, "AlbumBean is empty.");
                }
                return;
            }

            Logger.d("openAlbum bean = " + bean.toString());
            // The picker is configured and started only inside this callback, after the permission
            // request completes.
            PermissionUtil.PermissionCallback permissionCallback = new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> list, List<String> list1, List<String> list2) {
                    Logger.d("openImageEditWithImageData onPermissionResult list = " + list);
                    // Treats a non-empty first list as granted; a null or empty list reports -504
                    // without opening the picker.
                    if (list != null && list.size() > 0) {
                        SelectedAction action = AlbumManager.doSelected();
                        action.setShowGif(false);

                        // useSystemCamera is applied only when the camera entry is shown.
                        if (bean.showCamera) {
                            action.setShowCamera(true);
                            action.setUseSystemCamera(bean.useSystemCamera);
                        } else {
                            action.setShowCamera(false);
                        }
                        // Maps openType 1 to images, 2 to videos and any other value, such as 0,
                        // to all media.
                        action.setMediaType(bean.openType == 1 ? MediaType.IMAGE : (bean.openType == 2 ? MediaType.VIDEO : MediaType.ALL));
                        if (bean.needCompress) {
                            action.setUseCompress(true);
                            // imageLimitSize is multiplied by 1024, so 500 becomes 512000; the
                            // limit is set only when compression is on.
                            action.setImageLimitSize(bean.imageLimitSize * 1024L);
                        } else {
                            action.setUseCompress(false);
                        }
                        action.setMaxSelectImageCount(bean.maxCount);
                        // Landscape is applied only when the activity is currently in landscape;
                        // otherwise the picker keeps its default orientation.
                        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                            action.useScreenOrientationLandscape();
                        }

                        if (bean.needCut) {
                            action.setUseCrop(true);
                            action.setCropRatio(CropRatio.RATIO_0_0, CropRatio.RATIO_3_4, CropRatio.RATIO_4_3, CropRatio.RATIO_1_1);
                        } else {
                            action.setOpenCropDirectly(true);
                            action.setUseCrop(false);
                        }
                        // A zero or negative duration or size leaves the picker's own defaults in
                        // place.
                        if (bean.videoLimitDuration > 0) {
                            action.setVideoLimitDuration(bean.videoLimitDuration);
                        }

                        if (bean.videoLimitSize > 0) {
                            // videoLimitSize is multiplied by 1024 twice, so 20 becomes 20971520.
                            action.setVideoLimitSize(bean.videoLimitSize * 1024 * 1024);
                        }
                        action.setOnSelectedCallback(new OnSelectedCallback() {
                            @Override
                            public void onSuccess(List<MediaInfo> mediaInfoList) {
                                Logger.d("onSuccess mediaInfoList = " + mediaInfoList);
                                // A null or empty selection is reported as -502 rather than as a
                                // success with no items.
                                if (mediaInfoList != null && mediaInfoList.size() > 0) {
                                    if (callback != null) {
                                        callback.onSuccess(mediaInfoList);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFail(-502, "media info is empty.");
                                    }
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                Logger.d("onFail i = " + errorCode + ", s = " + errorMsg);
                                if (callback != null) {
                                    callback.onFail(errorCode, errorMsg);
                                }
                            }
                        });
                        action.start(activity);
                    } else {
                        if (callback != null) {
                            callback.onFail(-504, "permission denied.");
                        }
                    }
                }
            };
            // With the camera shown, camera and storage permissions are requested; otherwise
            // storage and video, with the same callback either way.
            if (bean.showCamera) {
                PermissionManager.getInstance().requestCameraAndStoragePermissions(activity, permissionCallback::onPermissionResult);
            } else {
                PermissionManager.getInstance().requestStorageAndVideo(activity, permissionCallback);
            }
        } else {
            if (callback != null) {
                callback.onFail(-505, "can't find AlbumManager.");
            }
        }

    }

    /**
     * Opens the camera, then the crop screen with four ratios, and wraps the single cropped item
     * in a one-element list to fit IOpenAlbumCallback. Codes match openActAlbum: -505, -504, and
     * -502 for a null result.
     */
    public void openCamera(Activity activity, IOpenAlbumCallback callback) {
        init(activity);
        if (mIsInit) {

            Logger.d("openCamera");

            PermissionManager.getInstance().requestCameraPermission(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> list, List<String> list1, List<String> list2) {
                    Logger.d("openImageEditWithImageData onPermissionResult list = " + list);
                    if (list != null && list.size() > 0) {
                        AlbumManager.doCamera()
                                .setUseCrop(true)
                                .setCropRatio(CropRatio.RATIO_0_0, CropRatio.RATIO_3_4, CropRatio.RATIO_4_3, CropRatio.RATIO_1_1)
                                .setOnCropCallback(new OnCropCallback() {
                                    @Override
                                    public void onSuccess(MediaInfo mediaInfo) {
                                        if (mediaInfo != null) {
                                            if (callback != null) {
                                                // A new list is built for each result, so the caller
                                                // receives exactly one item.
                                                List<MediaInfo> infoList = new ArrayList<>();
                                                infoList.add(mediaInfo);
                                                callback.onSuccess(infoList);
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onFail(-502, "media info is empty.");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        if (callback != null) {
                                            callback.onFail(errorCode, errorMsg);
                                        }
                                    }
                                })
                                .start(activity);
                    } else {
                        if (callback != null) {
                            callback.onFail(-504, "permission denied.");
                        }
                    }
                }
            });

        } else {
            if (callback != null) {
                callback.onFail(-505, "can't find AlbumManager.");
            }
        }
    }

    /**
     * Opens the crop editor on an existing file and returns the edited item's show path. Unlike
     * the public overload it makes no permission or existence checks and needs a non-null file,
     * since getAbsolutePath is called on it; compression is off for the edit.
     */
    private void openImageEditWithImageData(Activity activity, File file, ImageEditCallback callback) {
        init(activity);
        if (mIsInit) {

            Logger.d("openImageEditWithImageData");

            CropAction action = AlbumManager.doCrop();
            if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                action.useScreenOrientationLandscape();
            }
            action.setCropPath(file.getAbsolutePath());
            // Lists RATIO_1_1 first, the reverse of the order used by the picker and the camera.
            action.setCropRatio(CropRatio.RATIO_1_1, CropRatio.RATIO_4_3, CropRatio.RATIO_3_4, CropRatio.RATIO_0_0);
            action.setUseCompress(false);

            action.setOnCropCallback(new OnCropCallback() {
                @Override
                public void onSuccess(MediaInfo mediaInfo) {
                    Logger.d("openImageEditWithImageData onSuccess. mediaInfo = " + mediaInfo);
                    if (mediaInfo != null) {
                        if (callback != null) {
                            callback.onSuccess(mediaInfo.getShowPath());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(-502, "album data error.");
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    if (callback != null) {
                        callback.onFail(errorCode, errorMsg);
                    }
                }
            });
            action.start(activity);
        } else {
            if (callback != null) {
                callback.onFail(-505, "can't find AlbumManager.");
            }
        }

    }

    /**
     * Edits an image given as bytes or as a path and returns the edited image's bytes to listener.
     * Codes: -500 when the SDK is not initialised; -502 for a null activity or info, missing image
     * data, a file that cannot be made, or a null editor result; -504 when write permission is
     * refused.
     */
    public void openImageEditWithImageData(Activity activity, AlbumEditorInfo albumEditorInfo, ActivitySDK.IImageEditorListener listener) {

        if (ActivitySDK.getInstance().isInit()) {
            if (activity == null) {
                if (listener != null) {
                    listener.onFail(-502, "activity is null.");
                }
                return;
            }

            if (albumEditorInfo == null) {
                if (listener != null) {
                    listener.onFail(-502, "albumEditorInfo is empty.");
                }
                return;
            }

            boolean isByteData;

            // Non-empty bytes take precedence over imagePath when both are present; isByteData
            // records the choice so that later steps know whether a temporary file must be
            // deleted.
            if (albumEditorInfo.imageData != null && albumEditorInfo.imageData.length > 0) {
                isByteData = true;
            } else if (!TextUtils.isEmpty(albumEditorInfo.imagePath)) {
                isByteData = false;
            } else {
                if (listener != null) {
                    listener.onFail(-502, "albumEditorInfo: imageData or imagePath is empty.");
                }
                return;
            }

            Logger.d("openImageEditWithImageData. isByteData = " + isByteData);
            PermissionManager.getInstance().requestWriteStorage(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> list, List<String> list1, List<String> list2) {
                    Logger.d("openImageEditWithImageData onPermissionResult list = " + list);
                    if (list != null && list.size() > 0) {
                        // File work runs on a worker thread, and the editor is then started back
                        // on the main thread.
                        ThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                File file;

                                // Bytes are written to a temporary image, while a path is only
                                // wrapped; either way the file must exist before the editor opens.
                                if (isByteData) {
                                    file = ImageUtils.saveBytesAsTempImage(activity, albumEditorInfo.imageData);
                                } else {
                                    file = new File(albumEditorInfo.imagePath);
                                }

                                if (file != null && file.exists()) {
                                    SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // init runs again right before the editor so that the
                                            // private overload's mIsInit check can pass; if
                                            // initialisation fails, that overload reports -505.
                                            AlbumAPI.getInstance().init(activity);
                                            AlbumAPI.getInstance().openImageEditWithImageData(activity, file, new ImageEditCallback() {
                                                @Override
                                                public void onSuccess(String filePath) {

                                                    ThreadExecutor.execute(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Saving to the album runs off the main thread and
                                                            // before the listener is called, and only when
                                                            // saveAlbum is set.
                                                            if (albumEditorInfo.saveAlbum) {
                                                                ImageUtils.saveFileToAlbum(activity, new File(filePath));
                                                            }

                                                            SdkEnvironment.getInstance().runOnMainThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (listener != null) {
                                                                        try {
                                                                            Logger.d("openImageEditWithImageData onSuccess.");
                                                                            // The listener receives the edited file's bytes,
                                                                            // read from filePath, rather than the path itself.
                                                                            listener.onSuccess(FileUtils2.readFile(filePath));
                                                                            // Only the temporary file made from bytes is
                                                                            // deleted; a caller-supplied imagePath is left
                                                                            // untouched. Deletion comes after onSuccess, so it
                                                                            // is skipped when reading throws.
                                                                            if (isByteData) {
                                                                                FileUtils2.deleteFile(file);
                                                                            }
                                                                        } catch (IOException e) {
                                                                            // An IOException while reading is only logged; in
                                                                            // that case the listener gets neither success nor
                                                                            // failure.
                                                                            Logger.e("ActivitySDKImpl openImageEditWithImageData.");
                                                                        }
                                                                    }
                                                                }
                                                            });

                                                        }
                                                    });

                                                }

                                                @Override
                                                public void onFail(int errorCode, String errorMsg) {
                                                    if (listener != null) {
                                                        listener.onFail(errorCode, errorMsg);
                                                    }
                                                }
                                            });
                                        }
                                    });

                                } else {
                                    // Reached when the temporary file could not be written or the
                                    // given path does not exist; this call runs on the worker
                                    // thread.
                                    if (listener != null) {
                                        listener.onFail(-502, "can't create a new file.");
                                    }
                                }
                            }
                        });

                    } else {
                        if (listener != null) {
                            listener.onFail(-504, "permission denied.");
                        }
                    }
                }
            });


        } else {
            Logger.e("not init activity sdk.");
            if (listener != null) {
                listener.onFail(-500, "not init activity sdk.");
            }
        }

    }

    /**
     * Saves a video file into the device album after write permission is granted and reports the
     * result on the main thread. Codes: -501 for a null activity or an empty path, -504 when
     * permission is refused, -502 when saving fails.
     */
    public void saveVideoToPhotoAlbum(Activity activity, String videoFile, ActivitySDK.ISaveAlbumVideoListener listener) {
        Logger.d("saveVideoToPhotoAlbum videoFile = " + videoFile);
        if (activity != null && !TextUtils.isEmpty(videoFile)) {
            PermissionManager.getInstance().requestWriteStorage(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> list, List<String> list1, List<String> list2) {
                    if (list != null && list.size() > 0) {
                        ThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d("saveVideoAlbum start.");
                                // Saving runs on a worker thread, and its boolean result is then
                                // posted to the main thread for the listener.
                                boolean saveResult = VideoAlbumUtils.saveVideoToAlbum(activity, videoFile);
                                // Without a listener the video is still saved, just without a
                                // report.
                                if (listener != null) {

                                    ThreadExecutor.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (saveResult) {
                                                listener.onSuccess();
                                            } else {
                                                listener.onFail(-502, "save video to album fail.");
                                            }
                                        }
                                    });

                                }
                            }
                        });
                    } else {
                        if (listener != null) {
                            listener.onFail(-504, "permission denied.");
                        }
                    }
                }
            });
        } else {
            if (listener != null) {
                Logger.e("saveVideoToPhotoAlbum onFail");
                listener.onFail(-501, "context or videoFile is empty.");
            }
        }
    }
}
