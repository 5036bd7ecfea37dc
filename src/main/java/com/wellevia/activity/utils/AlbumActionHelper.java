/*
 * Bridges web-page album requests to the native album library through static entry points. Crop,
 * video edit and cover generation each initialise AlbumAPI with the activity, build a library
 * action, switch it to landscape when the activity is in landscape, and start it themselves; they
 * answer through the given JsCallback with a JSON object holding code 0, a message and a result.
 * The picker methods only configure a SelectedAction that the caller passes in and must start,
 * then attach a select callback that reports through ActivitySDK.nativeToJs instead of the
 * JsCallback. Paths from JS have their protocol prefix stripped on the way in, and returned paths
 * get it added back.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.FileSelectInfo;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.moment.jsaction.bean.JsAction;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCoverCallback;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.action.CoverAction;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.album.action.VideoEditAction;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;
import com.wellevia.jsbridge.JsCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlbumActionHelper {

    /**
     * Crops the image at fileInfo.filePath and replies once through callback, with either a
     * prefixed file path or base64 text depending on fileInfo.callbackType.
     */
    public static void cropImage(final Activity activity,
                                 final FileSelectInfo fileInfo, final JsCallback callback) {
        Logger.d("doCrop start.");
        // AlbumAPI is initialised with this activity before AlbumManager hands out the action, as
        // in every method here that starts an action itself.
        AlbumAPI.getInstance().init(activity);
        CropAction cropAction = AlbumManager.doCrop();
        // Only an explicit landscape configuration switches the crop screen; portrait and
        // undefined orientations leave the library default.
        int screenOrientation = activity.getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            cropAction.useScreenOrientationLandscape();
        }
        cropAction.setCropPath(JsActionHelper.stripProtocolPrefix(fileInfo.filePath));
        // Maps each cut type code to a ratio: "1" is 1:1, "2" is 4:3, "3" is 3:4, "4" is
        // RATIO_0_0, and any other code is dropped; for example ["1", "3", "x"] gives [RATIO_1_1,
        // RATIO_3_4].
        if (fileInfo.cutTypes != null && fileInfo.cutTypes.size() > 0) {
            CropRatio cropRatio;
            List<CropRatio> cropRatios = new ArrayList<>();
            for (String type : fileInfo.cutTypes) {
                cropRatio = null;
                if (TextUtils.equals("1", type)) {
                    cropRatio = CropRatio.RATIO_1_1;
                } else if (TextUtils.equals("2", type)) {
                    cropRatio = CropRatio.RATIO_4_3;
                } else if (TextUtils.equals("3", type)) {
                    cropRatio = CropRatio.RATIO_3_4;
                } else if (TextUtils.equals("4", type)) {
                    cropRatio = CropRatio.RATIO_0_0;
                }
                if (cropRatio != null) {
                    cropRatios.add(cropRatio);
                }
            }
            // Unlike the picker methods, this call also runs when no code matched, passing an
            // empty array.
            cropAction.setCropRatio(cropRatios.toArray(new CropRatio[cropRatios.size()]));
        }
        cropAction.setUseCompress(false);
        // Library failures go to JS with the library's own code and message unchanged.
        cropAction.setOnCropCallback(new OnCropCallback() {
            @Override
            public void onFail(int i, String s) {
                Logger.d("doCrop onFail. i = " + i + ", s = " + s);
                JsActionHelper.callbackFail(i, s, callback);
            }

            @Override
            public void onSuccess(final MediaInfo mediaInfo) {
                Logger.d("doCrop onSuccess. mediaInfo = " + mediaInfo);
                // callbackType 2 asks for the cropped image as base64 text read from its show
                // path; any other value returns the path itself.
                if (fileInfo.callbackType == 2) {
                    JsActionHelper.readFileAsBase64(mediaInfo.getShowPath(), new JsActionHelper.ResultCallback() {
                        @Override
                        public void onResult(final String base64result) {

                            // The reply is posted to the UI thread, so the JS callback runs on the
                            // main thread whatever thread delivered the base64 result.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject responseJSON = new JSONObject();
                                    JSONObject resultJSON = new JSONObject();
                                    try {
                                        responseJSON.put("code", 0);
                                        responseJSON.put("message", "\u6210\u529f");
                                        resultJSON.put("base64", base64result);
                                        responseJSON.put("result", resultJSON);
                                    } catch (Exception e) {
                                        Logger.e("onUploadNativeFile catch :" + e.getMessage());
                                    }
                                    if (callback != null) {
                                        callback.onCallBack(responseJSON.toString());
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // The prefix is added back to the show path so JS gets a path in the same form
                    // it sent.
                    JSONObject responseJSON = new JSONObject();
                    JSONObject resultJSON = new JSONObject();
                    try {
                        responseJSON.put("code", 0);
                        responseJSON.put("message", "\u6210\u529f");
                        resultJSON.put("filePath", JsActionHelper.addProtocolPrefix(mediaInfo.getShowPath()));
                        responseJSON.put("result", resultJSON);
                    } catch (Exception e) {
                        Logger.e("onUploadNativeFile catch :" + e.getMessage());
                    }
                    if (callback != null) {
                        callback.onCallBack(responseJSON.toString());
                    }
                }
            }
        });
        cropAction.start(activity);
    }

    /**
     * Configures selectedAction for mixed images and videos without starting it; the caller starts
     * it, and results are reported by the attached MixedMediaSelectCallback, not by _callback.
     */
    public static void selectAlbumMedia(Activity activity, SelectedAction selectedAction,
                                        MediaPickInfo _pickInfo, JsCallback _callback, String _identifier) {
        selectedAction.setMediaType(MediaType.ALL);
        // The count is set before it is validated; a count of zero or less sends a -501 cancel
        // through nativeToJs and returns before any select callback is attached.
        selectedAction.setMaxSelectImageCount(_pickInfo.maxImageCount);
        if (_pickInfo.maxImageCount <= 0) {
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction =
                    JsActionResult.cancelAlbumStartUploading(_identifier, _pickInfo.mediaType,
                            _pickInfo.uploadType, -501, "maxImageCount: illegal params.");
            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
            return;
        }
        selectedAction.setUseCompress(_pickInfo.isCompress);
        selectedAction.setVideoLimitDuration(_pickInfo.videoLimitDuration);
        // The video limit is scaled by 1024 twice and the image limit once, for example 20 becomes
        // 20971520 and 500 becomes 512000.
        selectedAction.setVideoLimitSize(_pickInfo.videoLimitSize * 1024 * 1024);
        selectedAction.setImageLimitSize(_pickInfo.imageLimitSize * 1024L);
        if (_pickInfo.cutType != null && _pickInfo.cutType.size() > 0) {
            CropRatio cropRatio;
            List<CropRatio> cropRatios = new ArrayList<>();
            for (String type : _pickInfo.cutType) {
                cropRatio = null;
                if (TextUtils.equals("1", type)) {
                    cropRatio = CropRatio.RATIO_1_1;
                } else if (TextUtils.equals("2", type)) {
                    cropRatio = CropRatio.RATIO_4_3;
                } else if (TextUtils.equals("3", type)) {
                    cropRatio = CropRatio.RATIO_3_4;
                } else if (TextUtils.equals("4", type)) {
                    cropRatio = CropRatio.RATIO_0_0;
                }
                if (cropRatio != null) {
                    cropRatios.add(cropRatio);
                }
            }
            // Cropping is enabled only when at least one cut type code was recognised, so a list
            // of unknown codes leaves crop off.
            if (cropRatios.size() > 0) {
                selectedAction.setUseCrop(true);
                selectedAction.setCropRatio(cropRatios.toArray(new CropRatio[cropRatios.size()]));
            }
        }

        selectedAction.setOnSelectedCallback(new MixedMediaSelectCallback(_identifier, _pickInfo, activity));
    }

    /**
     * Edits the video at fileInfo.filePath and replies with the edited file path, plus a cover
     * path when the library produced one.
     */
    public static void editVideo(final Activity activity,
                                 final FileSelectInfo fileInfo, final JsCallback callback) {
        Logger.d("doVideoEdit start.");
        // Base64 replies are not offered for video edits: callbackType 2 fails with -2 before the
        // album library is even initialised.
        if (fileInfo.callbackType == 2) {
            JsActionHelper.callbackFail(-2, "baseInfo.callbackType is illegal.", callback);
            return;
        }
        AlbumAPI.getInstance().init(activity);
        VideoEditAction videoEditAction = AlbumManager.doVideoEdit();
        int screenOrientation = activity.getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoEditAction.useScreenOrientationLandscape();
        }
        videoEditAction.setVideoPath(JsActionHelper.stripProtocolPrefix(fileInfo.filePath));

        videoEditAction.setUseCompress(true);
        // The image limit here is fixed at 10 * 1024 * 1024 = 10485760 rather than taken from the
        // request.
        videoEditAction.setImageLimitSize(10 * 1024 * 1024);

        videoEditAction.setOnCropCallback(new OnCropCallback() {
            @Override
            public void onFail(int i, String s) {
                Logger.d("doVideoEdit onFail. i = " + i + ", s = " + s);
                JsActionHelper.callbackFail(i, s, callback);

            }

            @Override
            public void onSuccess(final MediaInfo mediaInfo) {
                Logger.d("doVideoEdit onSuccess. mediaInfo = " + mediaInfo);
                JSONObject responseJSON = new JSONObject();
                JSONObject resultJSON = new JSONObject();
                try {
                    responseJSON.put("code", 0);
                    responseJSON.put("message", "\u6210\u529f");

                    // The result uses mediaInfo.path, not the show path used by the crop reply,
                    // and coverImg is added only when coverPath is non-empty.
                    resultJSON.put("filePath", JsActionHelper.addProtocolPrefix(mediaInfo.path));
                    if (!TextUtils.isEmpty(mediaInfo.coverPath)) {
                        resultJSON.put("coverImg", JsActionHelper.addProtocolPrefix(mediaInfo.coverPath));
                    }
                    responseJSON.put("result", resultJSON);
                } catch (Exception e) {
                    Logger.e("onUploadNativeFile catch :" + e.getMessage());
                }
                if (callback != null) {
                    callback.onCallBack(responseJSON.toString());
                }

            }
        });
        videoEditAction.start(activity);
    }

    /**
     * Configures a one-image pick that ignores the request's count, compression and cut types and
     * always supplies a single 1:1 ratio without calling setUseCrop; SingleImageSelectCallback
     * receives the outcome.
     */
    public static void selectSingleImage(Activity activity, SelectedAction selectedAction,
                                         MediaPickInfo _pickInfo, JsCallback _callback, String _identifier) {
        selectedAction.setMediaType(MediaType.IMAGE);
        selectedAction.setMaxSelectImageCount(1);
        selectedAction.setUseCompress(false);
        selectedAction.setImageLimitSize(_pickInfo.imageLimitSize * 1024L);
        selectedAction.setCropRatio(new CropRatio[]{CropRatio.RATIO_1_1});

        selectedAction.setOnSelectedCallback(new SingleImageSelectCallback(_identifier, _pickInfo, activity));
    }

    /**
     * Configures a multi-image pick; here the count is validated before it is set, so an invalid
     * request leaves the action's count untouched.
     */
    public static void selectImages(Activity activity, SelectedAction selectedAction,
                                    MediaPickInfo _pickInfo, JsCallback _callback, String _identifier) {
        Logger.d("albumSelectImg start.");
        selectedAction.setMediaType(MediaType.IMAGE);
        if (_pickInfo.maxImageCount <= 0) {
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction =
                    JsActionResult.cancelAlbumStartUploading(_identifier, _pickInfo.mediaType,
                            _pickInfo.uploadType, -501, "maxImageCount: illegal params.");
            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
            return;
        }
        selectedAction.setMaxSelectImageCount(_pickInfo.maxImageCount);
        selectedAction.setUseCompress(_pickInfo.isCompress);
        selectedAction.setImageLimitSize(_pickInfo.imageLimitSize * 1024L);

        if (_pickInfo.cutType != null && _pickInfo.cutType.size() > 0) {
            CropRatio cropRatio;
            List<CropRatio> cropRatios = new ArrayList<>();
            for (String type : _pickInfo.cutType) {
                cropRatio = null;
                if (TextUtils.equals("1", type)) {
                    cropRatio = CropRatio.RATIO_1_1;
                } else if (TextUtils.equals("2", type)) {
                    cropRatio = CropRatio.RATIO_4_3;
                } else if (TextUtils.equals("3", type)) {
                    cropRatio = CropRatio.RATIO_3_4;
                } else if (TextUtils.equals("4", type)) {
                    cropRatio = CropRatio.RATIO_0_0;
                }
                if (cropRatio != null) {
                    cropRatios.add(cropRatio);
                }
            }
            if (cropRatios.size() > 0) {
                selectedAction.setUseCrop(true);
                selectedAction.setCropRatio(cropRatios.toArray(new CropRatio[cropRatios.size()]));
            }
        }

        // Each selected image is later handled by ImageSelectCallback according to
        // pickInfo.uploadType.
        selectedAction.setOnSelectedCallback(new ImageSelectCallback(_identifier, _pickInfo, activity));
    }

    /**
     * Configures a video pick; base64 upload (uploadType 3) is refused with -501 before the action
     * is touched, and no count or crop is set for videos.
     */
    public static void selectVideos(Activity activity, SelectedAction selectedAction,
                                    MediaPickInfo _pickInfo, JsCallback _callback, String _identifier) {
        if (_pickInfo.uploadType == 3) {
            //类型只支持流、路径
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction =
                    JsActionResult.cancelAlbumStartUploading(_identifier, _pickInfo.mediaType,
                            _pickInfo.uploadType, -501, "mediaType : not support base64 uploadType");
            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
            return;
        }
        selectedAction.setMediaType(MediaType.VIDEO);
        selectedAction.setVideoLimitDuration(_pickInfo.videoLimitDuration);
        selectedAction.setVideoLimitSize(_pickInfo.videoLimitSize * 1024 * 1024);

        selectedAction.setOnSelectedCallback(new VideoSelectCallback(_identifier, _pickInfo, activity));
    }

    /**
     * Extracts a cover image from the video at fileInfo.filePath and replies with the cover as a
     * prefixed path or base64 text.
     */
    public static void generateVideoCover(final Activity activity, final FileSelectInfo fileInfo,
                                          final JsCallback callback) {
        Logger.d("doCover start.");
        // The library takes the video as a MediaInfo built here, with the stripped path and the
        // video media type.
        final MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.path = JsActionHelper.stripProtocolPrefix(fileInfo.filePath);
        mediaInfo.mediaType = MediaType.VIDEO.mediaType;
        AlbumAPI.getInstance().init(activity);
        CoverAction coverAction = AlbumManager.doCover()
                .setMediaInfo(mediaInfo)
                .setUseCompress(false)
                .setOnCoverCallback(new OnCoverCallback() {
                    @Override
                    public void onFail(int i, String s) {
                        Logger.d("doCrop onFail. code = " + i + ", msg = " + s);
                        JsActionHelper.callbackFail(i, s, callback);
                    }

                    @Override
                    public void onSuccess(final MediaInfo info) {
                        Logger.d("doCover onSuccess. mediaInfo = " + mediaInfo);
                        // The cover is read from info.coverPath, the MediaInfo the library
                        // returns, not from the one built above.
                        if (fileInfo.callbackType == 2) {
                            //base64类型
                            JsActionHelper.readFileAsBase64(info.coverPath, new JsActionHelper.ResultCallback() {
                                @Override
                                public void onResult(final String base64result) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JSONObject responseJSON = new JSONObject();
                                            JSONObject resultJSON = new JSONObject();
                                            try {
                                                responseJSON.put("code", 0);
                                                responseJSON.put("message", "\u6210\u529f");
                                                resultJSON.put("base64", base64result);
                                                responseJSON.put("result", resultJSON);
                                            } catch (Exception e) {
                                                Logger.e("onUploadNativeFile catch :" + e.getMessage());
                                            }
                                            if (callback != null) {
                                                callback.onCallBack(responseJSON.toString());
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            // For non-base64 replies the filePath field holds the cover image
                            // path, not the video path.
                            JSONObject responseJSON = new JSONObject();
                            JSONObject resultJSON = new JSONObject();
                            try {
                                responseJSON.put("code", 0);
                                responseJSON.put("message", "\u6210\u529f");
                                resultJSON.put("filePath", JsActionHelper.addProtocolPrefix(info.coverPath));
                                responseJSON.put("result", resultJSON);
                            } catch (Exception e) {
                                Logger.e("onUploadNativeFile catch :" + e.getMessage());
                            }
                            if (callback != null) {
                                callback.onCallBack(responseJSON.toString());
                            }
                        }
                    }
                });

        // Orientation is checked after the callback is attached but before start, which is the
        // last call.
        int screenOrientation = activity.getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            coverAction.useScreenOrientationLandscape();
        }
        coverAction.start(activity);
    }

}
