/*
 * Serves a web page's JavaScript bridge calls for the page shown in an ActivityHost. Each
 * overridden method takes a parsed request model and a JsCallback, and most first check that the
 * host's current Activity is still alive. Each then either replies with a JSON string or hands the
 * work to a helper: players, album, permissions, sharing or the customer-service bridge. Picking
 * or uploading an image spans calls: the request and callback are stored in fields, a camera or
 * gallery Activity is started with a request code, and onActivityResult later routes the picture
 * by that code. Background results return to the page on the UI thread.
 */
package com.wellevia.activity.jsaction;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.audio.AudioRecord4Web;
import com.wellevia.activity.cache.WebViewCacheManager;
import com.wellevia.activity.dialog.PermissionDialogFragment;
import com.wellevia.activity.emoji.EmojiDataManager;
import com.wellevia.activity.manager.ActivityActIdUtil;
import com.wellevia.activity.manager.ErrorMessageManager;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.manager.TipResources;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.media.upload.UploadError;
import com.wellevia.activity.media.upload.UploadManager;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.FileUploadInfo;
import com.wellevia.activity.models.UploadInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.models.PositionSizeInfo;
import com.wellevia.activity.models.OpenStateInfo;
import com.wellevia.activity.models.SchemeInfo;
import com.wellevia.activity.models.FileSelectInfo;
import com.wellevia.activity.models.HttpHeaderManager;
import com.wellevia.activity.models.WindowStyleInfo;
import com.wellevia.activity.models.PermissionInfo;
import com.wellevia.activity.models.ActivityInfo2;
import com.wellevia.activity.models.ShareContentInfo;
import com.wellevia.activity.models.UrlInfo;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.models.LeftPicInfo;
import com.wellevia.activity.models.SendFileInfo;
import com.wellevia.activity.models.InputViewStyleInfo;
import com.wellevia.activity.models.AudioMessageInfo;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.ZipPackageInfo;
import com.wellevia.activity.moment.impl.GameMomentManager;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.activity.moment.jsaction.bean.JsAction;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.activity.net.FairyHttpEngine;
import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.panel.view.panel.EmotionPanel2;
import com.wellevia.activity.panel.view.panel.EmotionPanel3;
import com.wellevia.activity.panel.view.panel.emotion.EmotionItemInfo;
import com.wellevia.activity.panel.view.panel.input.EmotionInputDialog;
import com.wellevia.activity.panel.view.panel.input.EmotionInputDialogImpl;
import com.wellevia.activity.support.ShareCommunityHolder;
import com.wellevia.activity.thread.SingleThreadExecutor;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.activity.utils.AlbumActionHelper;
import com.wellevia.activity.utils.CustomerServiceBridge;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.JsActionHelper;
import com.wellevia.activity.utils.JsonUtil;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.ImageUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.activity.utils.PageUtils;
import com.wellevia.activity.utils.ResUtils;
import com.wellevia.activity.utils.ShareUtils;
import com.wellevia.activity.utils.UriUtils;
import com.wellevia.activity.utils.VideoAlbumUtils;
import com.wellevia.activity.utils.WebViewHelper;
import com.wellevia.activity.video.live.ActivityLiveManager;
import com.wellevia.activity.video.vod.VodPlayerController;
import com.wellevia.activity.widget.ActivityFragmentHelper;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.jsbridge.JsCallback;
import com.wellevia.permission.newapi.PermissionUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is package-private and final, and is built around the host it serves. Because release
 * can null container between any two bridge calls, every handler reads the field again instead of
 * caching the Activity.
 */
final class ActivityJsImpl extends BaseJsImpl {

    /**
     * Request code for the upload flow. onActivityResult sends a result carrying this code through
     * compressAndUpload and then uploadFile.
     */
    private static final int PIC_UPLOAD_REQ = 10001;
    /**
     * Request code for the pick flow. onActivityResult sends a result carrying this code to
     * handleCameraResult, which returns the image as base64 to pendingCallback instead of
     * uploading it.
     */
    private static final int PIC_PICK_REQ = 10000;
    /**
     * Static, so it is shared by every instance. It serves as the fallback path in
     * buildCameraResult, uploadFile and compressAndUpload, and deleteTempFiles deletes the file it
     * names whenever it is non-empty.
     */
    private static String photoPath;
    /**
     * The host whose Activity, Fragment, browser and config every handler uses. release sets it to
     * null, so each use sits behind isContainerAlive or an explicit null check.
     */
    ActivityHost container;
    /**
     * Parameters of the pending pick or upload: clip width and height, max size, target URL, file
     * field name, signature key and data. startImageUpload or pickImage set it, and finishUpload
     * clears it. Background runnables also read it, so it can be null by the time they run.
     */
    private UploadInfo uploadInfo;
    /**
     * Content Uri that the image is read from once an Activity result arrives. openCamera points
     * it at a fresh MediaStore row, and onActivityResult replaces it with any Uri the result
     * Intent carries. Encoding and compression therefore both read this field, whichever source
     * produced the picture.
     */
    private Uri cameraUri;
    /**
     * Callback of the upload flow. finishUpload answers it once and then clears it, so a later
     * upload cannot receive a stale reply.
     */
    private JsCallback uploadCallback;
    /**
     * Callback of the pick flow, read by handleCameraResult on the UI thread after encoding.
     * Unlike uploadCallback it is not cleared after use, so the next pickImage call overwrites it.
     */
    private JsCallback pendingCallback;

    ActivityJsImpl(ActivityHost container) {
        this.container = container;
        Logger.d("ActivityJsImpl this = " + this + ", mContainer = " + this.container);
    }

    /**
     * Inserts an empty image row into MediaStore and returns its content Uri, so the camera app
     * can write straight into it through EXTRA_OUTPUT. The external volume is used when storage
     * reports MEDIA_MOUNTED, and the internal one otherwise. The display name is "JPEG_" plus the
     * current time in milliseconds plus ".jpg", which makes each capture row distinct.
     */
    private Uri createImageUri(Context ctx) {
        String sdState = Environment.getExternalStorageState();
        String timeStamp = "JPEG_" + System.currentTimeMillis();
        String imgName = timeStamp + ".jpg";

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imgName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");

        Uri uri;

        boolean hasSDCard = sdState.equals(Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            uri = ctx.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            uri = ctx.getContentResolver().insert(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    /**
     * Turns the host's closing notice off. The request is ignored without a reply when the
     * Activity is gone or finishing.
     */
    @Override
    public void cancelClosingNotice() {
        if (!isContainerAlive()) {
            return;
        }
        Logger.d("cancelClosingNotice setClosingNotice.");
        container.setClosingNotice(false);
    }

    /**
     * Entry point of the upload flow. The ctx argument is not used, because later steps take the
     * host's current Activity. Validation, and the choice between an inline base64 image and
     * asking the user for one, happen in startImageUpload.
     */
    @Override
    public void uploadImage(Context ctx, UploadInfo info, JsCallback jsCallback) {
        Logger.d("uploadImg mContainer = " + container);
        startImageUpload(info, jsCallback);
    }

    /**
     * Builds the pick-flow reply. A non-empty base64 gives code 0 and puts the base64 under
     * result.img. An empty one gives code -1 and puts errorMsg in that same img field. For
     * example, buildResult("", "java.io.IOException") yields code -1 with img
     * "java.io.IOException". The message is a localized string chosen by the outcome, and it is
     * empty if the lookup throws.
     */
    private JSONObject buildResult(String base64, String errorMsg) {
        JSONObject result2Js = new JSONObject();
        try {
            result2Js.put("code", TextUtils.isEmpty(base64) ? -1 : 0);
            result2Js.put("message",
                    getLocalizedString(TextUtils.isEmpty(base64) ? "wp_act_img_js_failed"
                            : "wp_act_img_js_success"));
            JSONObject data = new JSONObject();
            data.put("img", TextUtils.isEmpty(base64) ? errorMsg : base64);
            result2Js.putOpt("result", data);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return result2Js;
    }

    /**
     * Posts the runnable to the current Activity's UI thread. If the host has been released or the
     * Activity is finishing, the runnable is dropped without a log, so every reply routed through
     * here can vanish in that state.
     */
    void runOnUiThread(Runnable runnable) {
        if (isContainerAlive()) {
            container.getCurrentActivity().runOnUiThread(runnable);
        }
    }

    /**
     * Starts the system content chooser for images with the given request code. It prefers the
     * host's current Fragment so the Fragment receives the result. Without one,
     * ActivityFragmentHelper starts the Intent and forwards the result to this object's
     * onActivityResult. Nothing happens when container is null.
     */
    void openAlbum(int requestCode) {
        Logger.w("chooseAlbum requestCode=" + requestCode);
        Intent chooseFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFileIntent.setType("image/*");

        if (null != container) {
            if (container.getCurrentFragment() != null) {
                try {
                    // A launch failure, for example when no app handles ACTION_GET_CONTENT, is
                    // only logged and no reply is sent to the page from here.
                    container.getCurrentFragment().startActivityForResult(chooseFileIntent, requestCode);
                } catch (Exception e) {
                    Logger.d("chooseAlbum exception = " + e.getMessage());
                }
            } else {
                // Without a Fragment, this listener is the only route by which the gallery result
                // reaches onActivityResult and so the pending callback.
                ActivityFragmentHelper.getInstance()
                        .startActivityByFragment(container.getCurrentActivity(),
                                chooseFileIntent, requestCode,
                                new ActivityFragmentHelper.ActivityResultListener() {
                                    @Override
                                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                        ActivityJsImpl.this.onActivityResult(
                                                requestCode, resultCode, data);
                                    }
                                });
            }
        }
    }

    /**
     * Shows a two-item chooser, camera or files, with localized labels and title.
     * DialogClickListener receives the request code and callback, so one dialog serves both the
     * pick flow and the upload flow. Cancelling replies with error message -5. If the host is
     * gone, the method only logs and returns.
     */
    private void showImageSourceDialog(final int requestCode, final JsCallback jsCallback) {
        if (!isContainerAlive()) {
            Logger.e("activityDialog is null!!!");
            return;
        }

        // AlertDialog.setItems reports the tapped position, so position 0 is the camera entry and
        // position 1 is the files entry. Reordering this array changes which choice
        // DialogClickListener sees for each index.
        String[] items = new String[]{getLocalizedString("wp_act_tip_open_type_camera"),
                getLocalizedString("wp_act_tip_open_files")};
        AlertDialog.Builder builder = new AlertDialog.Builder(
                container.getCurrentActivity());
        builder.setTitle(getLocalizedString("wp_act_img_select"))
                .setItems(items,
                        new DialogClickListener(this, requestCode, jsCallback))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Logger.d("chooseImg onCancel");
                        if (null != jsCallback) {
                            jsCallback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-5));
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Stores the request and the callback before showing the dialog. The answer arrives later
     * through onActivityResult with PIC_PICK_REQ, and at that point buildCameraResult reads
     * uploadInfo for the clip sizes and handleCameraResult reads pendingCallback.
     */
    private void pickImage(UploadInfo uploadInfo, final JsCallback jsCallback) {
        this.uploadInfo = uploadInfo;
        this.pendingCallback = jsCallback;
        showImageSourceDialog(PIC_PICK_REQ, jsCallback);
    }

    /**
     * Delivers a result string on the UI thread. jsCallback must be non-null, since run
     * dereferences it without a check. If the host is not alive, runOnUiThread drops the delivery.
     */
    private void sendResult(final JsCallback jsCallback, final String resultStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jsCallback.onCallBack(resultStr);
            }
        });
    }

    /**
     * Deletes the given temporary file, if any, and then the file named by the static photoPath,
     * if set. Each delete result is only logged, so a failed delete leaves the file behind without
     * any error being reported.
     */
    private void deleteTempFiles(File tempFile) {
        if (tempFile != null) {
            Logger.d("deleteTempImageFile imgFile = " + tempFile.getAbsolutePath());
            boolean deleteResult = tempFile.delete();
            Logger.v("delete = " + deleteResult);
        }
        if (!TextUtils.isEmpty(photoPath)) {
            Logger.d("deleteTempImageFile mCameraPhotoPath = " + photoPath);
            boolean deleteResult = new File(photoPath).delete();
            Logger.v("delete = " + deleteResult);
        }
    }

    /**
     * All image encoding and compression in this class is handed to SingleThreadExecutor through
     * this method, so that work stays off the UI thread.
     */
    private void runInBackground(Runnable runnable) {
        SingleThreadExecutor.executeOnSingleThread(runnable);
    }

    /**
     * Ends the upload flow on both HTTP outcomes and on a cancelled capture. It replies to
     * uploadCallback, deletes temporary files, and resets uploadInfo and uploadCallback so the
     * next request starts clean.
     */
    private void finishUpload(String result, File file) {
        Logger.w("uploadResult mUploadCallback = " + uploadCallback);
        if (uploadCallback != null) {
            sendResult(uploadCallback, result);
        }
        Logger.i(result);
        deleteTempFiles(file);
        // Clearing the fields here does not cancel the reply just posted. sendResult already
        // received the callback as a final argument, and its runnable holds that reference.
        uploadInfo = null;
        uploadCallback = null;
    }

    /**
     * Runs buildCameraResult on the background executor and then hands the JSON to pendingCallback
     * on the UI thread. The callback field is read when the UI runnable runs, so a pickImage call
     * made in between would receive this result.
     */
    private void handleCameraResult(final String photoPathLocal, final boolean isSuccess) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final String jsResult = buildCameraResult(photoPathLocal, isSuccess);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != pendingCallback) {
                            pendingCallback.onCallBack(jsResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Parses a number from the request model and returns -1 for anything Integer.parseInt rejects,
     * including null. For example, "720" gives 720, while "" or "12.5" gives -1. Callers pass
     * these values on as clip width, clip height and max size.
     */
    private int parseIntSafely(String value) {
        int result = -1;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return result;
    }

    /**
     * Builds the pick-flow reply on the background thread. A dead host returns error message -5.
     * On success it reads the clip sizes (-1 when uploadInfo is null or a value does not parse)
     * and encodes the image at cameraUri, not at the path argument. An encoding exception becomes
     * a code -1 reply carrying the exception text. An unsuccessful result gives error message -5.
     */
    private String buildCameraResult(String photoPathLocal, boolean isSuccess) {
        String jsResultBuild;
        if (!isContainerAlive()) {
            Logger.e("activity dialog is null, can't create temp picture");
            return ErrorMessageManager.getInstance().getErrorMessage(-5);
        }
        if (isSuccess) {
            // The path only decides whether to clean up afterwards. The image bytes always come
            // from cameraUri.
            photoPathLocal = TextUtils.isEmpty(photoPathLocal) ? photoPath : photoPathLocal;
            int imgWidth = uploadInfo == null ? -1 : parseIntSafely(uploadInfo.getClipWidth());
            int imgHeight = uploadInfo == null ? -1 : parseIntSafely(uploadInfo.getClipHeight());
            int maxSize = uploadInfo == null ? -1 : parseIntSafely(uploadInfo.getMaxSize());

            String base64str = "";
            String tmpError = "";
            try {
                // cameraUri holds either the MediaStore row created by openCamera or the Uri that
                // onActivityResult took from the returned Intent.
                base64str = ImageUtils.uriToBase64(container.getCurrentActivity(), cameraUri, imgWidth, imgHeight, maxSize);
                Logger.i("img = " + base64str);
            } catch (Exception e) {
                Logger.e(e.toString());
                tmpError = e.toString();
            }
            JSONObject result2Js = buildResult(base64str, tmpError);
            jsResultBuild = result2Js.toString();
        } else {
            jsResultBuild = ErrorMessageManager.getInstance().getErrorMessage(-5);
        }
        if (!TextUtils.isEmpty(photoPathLocal)) {
            // Passing null deletes only the file at photoPath. This runs after encoding so the
            // bytes are read before any temporary file goes away.
            deleteTempFiles((File) null);
        }
        Logger.d("result = " + jsResultBuild);
        return jsResultBuild;
    }

    /**
     * Launches an image capture that writes into a new MediaStore row. cameraUri must be set
     * before launching, because a capture that uses EXTRA_OUTPUT may return no data Uri, and
     * onActivityResult then falls back to this field. The result is routed like openAlbum's:
     * through the Fragment if there is one, otherwise through ActivityFragmentHelper.
     */
    void openCamera(int requestCode) {
        if (!isContainerAlive()) {
            return;
        }

        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        cameraUri = createImageUri(container.getCurrentActivity()
                .getApplicationContext());
        Logger.d("chooseCamera mCameraPhotoPath uri= " + cameraUri.toString());
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Grants the receiving camera app write access to the content Uri it is asked to fill.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Logger.w("takePictureIntent " + takePictureIntent);

        if (container.getCurrentFragment() != null) {
            try {
                container.getCurrentFragment().startActivityForResult(takePictureIntent, requestCode);
            } catch (Exception e) {
                Logger.d("chooseCamera exception = " + e.getMessage());
            }
        } else {
            ActivityFragmentHelper.getInstance()
                    .startActivityByFragment(container.getCurrentActivity(),
                            takePictureIntent, requestCode,
                            new ActivityFragmentHelper.ActivityResultListener() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                    ActivityJsImpl.this.onActivityResult(
                                            requestCode, resultCode, data);
                                }
                            });
        }
    }

    /**
     * Validates the request and picks the upload source. The URL must pass NetUtils.isHttpUrl and
     * imgKey must be non-empty, and an empty img is rejected when funcname is "uploadImg". Each
     * rejection replies -2 synchronously. A dead host returns with no reply. Without an inline
     * image the source dialog opens with PIC_UPLOAD_REQ. With one, storage permission is requested
     * and the base64 is decoded into a compressed file for upload.
     */
    private void startImageUpload(final UploadInfo info, final JsCallback callback) {
        if (!NetUtils.isHttpUrl(info.getUrl())) {
            callback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-2));
            return;
        }
        if (TextUtils.isEmpty(info.getImgKey())) {
            callback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-2));
            return;
        }
        // With any funcname other than "uploadImg", an empty img is not an error; it falls through
        // to the picker dialog.
        boolean imgNotExist = TextUtils.isEmpty(info.getImg());
        if (imgNotExist
                && "uploadImg".equals(info.getFuncname())) {
            callback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-2));
            return;
        }
        if (!isContainerAlive()) {
            Logger.e("activity dialog is null, can't create temp picture");
            return;
        }

        // These fields are set before either branch because uploadFile, compressAndUpload and
        // finishUpload read them, not the parameters.
        uploadCallback = callback;
        uploadInfo = info;

        if (imgNotExist) {
            showImageSourceDialog(PIC_UPLOAD_REQ, callback);
            return;
        }

        PermissionManager.getInstance()
                .requestStoragePermissions(container.getCurrentActivity(),
                        new PermissionDialogFragment.PermissionResultListener() {
                            @Override
                            public void onPermissionResult(List<String> authorized,
                                                           List<String> unauthorized,
                                                           List<String> alwaysDenied) {
                                // Any granted permission counts. The clip sizes fall back to -1
                                // through parseIntSafely when they are absent or not numeric.
                                if (authorized != null && authorized.size() > 0) {
                                    int imgWidth = parseIntSafely(info.getClipWidth());
                                    int imgHeight = parseIntSafely(info.getClipHeight());
                                    int maxSize = parseIntSafely(info.getMaxSize());
                                    File compressImgPath = null;
                                    try {
                                        compressImgPath = ImageUtils.base64ToCompressedFile(container.getCurrentActivity(),
                                                info.getImg(),
                                                imgWidth,
                                                imgHeight,
                                                maxSize);
                                    } catch (Exception e) {
                                        Logger.e(e.toString());
                                        sendResult(callback, e.toString());
                                    }

                                    Logger.d("image = " + (compressImgPath == null ? "null" :
                                            compressImgPath.getAbsolutePath()));
                                    if (compressImgPath != null) {
                                        uploadFile(compressImgPath);
                                    } else {
                                        sendResult(callback, "image is null");
                                    }
                                } else {
                                    // Reached when no permission was granted; the reply is error
                                    // message -6.
                                    sendResult(callback,
                                            ErrorMessageManager.getInstance().getErrorMessage(-6));
                                }
                            }
                        });
    }

    /**
     * Sends a multipart POST for the image to uploadInfo's URL. It stops with error message -3
     * when there is no network, and with -2 when no path can be found or uploadInfo is missing or
     * invalid. The check is repeated here because this runs asynchronously, after finishUpload may
     * already have cleared uploadInfo. Both HTTP outcomes end in finishUpload.
     */
    private void uploadFile(File file) {
        if (!isContainerAlive()) {
            return;
        }
        String path = file != null ? file.getAbsolutePath() : "";
        Logger.v("path = " + path);
        if (!NetUtils.isNetworkAvailable(container.getCurrentActivity())) {
            if (uploadCallback != null) {
                sendResult(uploadCallback,
                        ErrorMessageManager.getInstance().getErrorMessage(-3));
            }
            return;
        }

        // An empty path falls back to the static photoPath before validation, so a missing file
        // argument only fails when both are empty.
        path = TextUtils.isEmpty(path) ? photoPath : path;
        Logger.d("path = " + path);
        if (TextUtils.isEmpty(path) || uploadInfo == null
                || !NetUtils.isHttpUrl(uploadInfo.getUrl())
                || TextUtils.isEmpty(uploadInfo.getImgKey())) {
            if (uploadCallback != null) {
                uploadCallback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-2));
            }
            return;
        }

        Logger.v("uploadImg begin requestImageNet path = " + path);
        // The request's data JSON becomes a string map. Its entries are sent only in the signed
        // case below.
        HashMap<String, String> dataParams = JsonUtil
                .toStringMap(uploadInfo.getDataJson());
        // The signing key is looked up in the host config's mSignatureInfo map by the request's
        // signature name. Without a config or a matching key, no form fields and no sign are sent,
        // only the file part.
        String signKey = "";
        if (container.getConfig() != null) {
            signKey = container.getConfig().mSignatureInfo
                    .get(uploadInfo.getSignature());
        }
        Logger.d("key is empty = " + TextUtils.isEmpty(signKey));
        String signCode = "";
        // appId is added only when the data lacks it, and "t" is the current time in milliseconds.
        // Both are added before HashUtils.signParams runs, so the signature covers them. Adding
        // fields after signing would send values the sign does not match.
        if (!TextUtils.isEmpty(signKey)) {
            if (!dataParams.containsKey("appId")) {
                dataParams.put("appId", uploadInfo.getAppId());
            }
            dataParams.put("t", String.valueOf(System.currentTimeMillis()));
            signCode = HashUtils.signParams(dataParams, signKey);
        }

        final File finalCompressImgPath = file;
        FairyHttpEngine httpEngine = new FairyHttpEngine(uploadInfo.getUrl(), FairyHttpEngine.RequestMethod.POST);
        // Every signed field, plus the sign itself, becomes a form field. Without a sign, none of
        // the data map is sent.
        if (!TextUtils.isEmpty(signCode) && dataParams != null) {
            Set<Map.Entry<String, String>> set = dataParams.entrySet();
            for (Map.Entry<String, String> entry : set) {
                httpEngine.addFormField(entry.getKey(), entry.getValue());
            }
            httpEngine.addFormField("sign", signCode);

        }
        // The image goes out under the form field name given by imgKey, which startImageUpload
        // required to be non-empty.
        httpEngine.addFilePart(uploadInfo.getImgKey(), path);

        // Every header configured on the host is copied onto the request, and only a non-empty map
        // is used.
        if (container.getConfig() != null && container.getConfig().mHeaderInfo != null &&
                container.getConfig().mHeaderInfo.size() > 0) {
            Map<String, String> headers = container.getConfig().mHeaderInfo;
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                httpEngine.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // The client-data header is added only when addDeviceInfo is exactly the string "1". Its
        // value is the string form of HttpHeaderManager's headers for the channel and media ids,
        // which are null when the host has no config.
        if ("1".equals(uploadInfo.getAddDeviceInfo())) {
            String channelId = null;
            String mediaId = null;
            if (container.getConfig() != null) {
                channelId = container.getConfig().mChannelId;
                mediaId = container.getConfig().mMediaId;
            }
            String fakeHead = HttpHeaderManager.getInstance()
                    .getHeaders(container.getCurrentActivity().getApplicationContext(), channelId, mediaId).toString();
            Logger.d("uploadImg Header=" + fakeHead);
            httpEngine.addHeader("X-Client-Data", fakeHead);
        }
        // Success passes the server body to the page unchanged. An error is reduced to error
        // message -3. Both outcomes delete the temporary file and reset the upload state through
        // finishUpload.
        httpEngine.send(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.v("uploadImg onResponse end uploadImg success! path = " + result);
                finishUpload(result, finalCompressImgPath);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.v("uploadImg onError end uploadImg error! throwable = " + throwable.toString());
                finishUpload(ErrorMessageManager.getInstance().getErrorMessage(-3), finalCompressImgPath);

            }
        });
    }

    /**
     * Returns true only when container is set and its current Activity is non-null and not
     * finishing. Most handlers return early when this is false, often without calling the JS
     * callback, so the page can wait forever on a closing screen.
     */
    final boolean isContainerAlive() {
        Logger.d("mContainer = " + container);
        if (container != null) {
            Activity activity = container.getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                Logger.d("isActivityValid");
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the request to CustomerServiceBridge.queryMessagesAfter; the reply comes from that
     * helper.
     */
    @Override
    public void dispatchBaseInfo(BaseInfo baseInfo, final JsCallback jsCallback) {
        if (!isContainerAlive()) {
            return;
        }
        CustomerServiceBridge.queryMessagesAfter(baseInfo, jsCallback);
    }

    /**
     * Lets ActivityActIdUtil handle the request against the current Activity and answer the
     * callback.
     */
    @Override
    public void dispatchAction(ActivityInfo2 activityInfo2, final JsCallback jsCallback) {
        if (!isContainerAlive()) {
            return;
        }
        ActivityActIdUtil.handleRequest(container.getCurrentActivity(), activityInfo2, jsCallback);
    }

    /**
     * Rejects with -7 when the host is gone, the info is null or the path list is empty. A second
     * upload while one is running is refused with -9 and the running task's identifier, so the
     * page can match the busy reply to that task. Otherwise JsActionHelper takes over.
     */
    @Override
    public void uploadNativeFile(FileUploadInfo fileUploadInfo, JsCallback jsCallback) {
        Logger.d("onUploadNativeFile.");
        if (!isContainerAlive() || fileUploadInfo == null || fileUploadInfo.uploadArrayFilePath.size() <= 0) {
            Logger.d("onUploadNativeFile ERROR_INNER.");
            JsActionHelper.callbackFail(-7, "Not meet the criteria", jsCallback);
            return;
        }
        // forceUpload equal to 1 skips the busy check, so a forced request starts even while
        // JsActionHelper reports an upload in progress.
        if (fileUploadInfo.forceUpload != 1 && JsActionHelper.isUploading()) {
            Logger.d("onUploadNativeFile isUploading");
            JSONObject jsonObject = new JSONObject();
            JSONObject content = new JSONObject();
            try {
                jsonObject.put("code", -9);
                jsonObject.put("message", "Current task is uploading.");
                content.put("identifier", JsActionHelper.getIdentifier());
                jsonObject.put("result", content);
            } catch (Exception e) {
                Logger.e("onUploadNativeFile catch :" + e.getMessage());
            }
            if (jsCallback != null) {
                jsCallback.onCallBack(jsonObject.toString());
            }
            return;
        }
        JsActionHelper.dealUploadNativeFileInfo(container.getCurrentActivity(), fileUploadInfo, jsCallback);
    }

    /**
     * Dispatches by shareType: 1 shares text, 2 shares a link, and 3 first asks for write-storage
     * permission and continues in SharePermissionCallback. Any other value replies -2. The text
     * and link branches send no reply from here.
     */
    @Override
    public void shareContent(ShareContentInfo shareContentInfo, JsCallback jsCallback) {
        Logger.d("actSDKShare.");
        if (!isContainerAlive() || shareContentInfo == null) {
            Logger.d("actSDKShare ERROR_INNER.");
            JsActionHelper.callbackFail(-7, "share inner error.", jsCallback);
            return;
        }
        Activity activity = container.getCurrentActivity();
        if (shareContentInfo.shareType == 1) {
            ShareUtils.shareText(activity, shareContentInfo.title, shareContentInfo.content);
        } else if (shareContentInfo.shareType == 3) {
            PermissionManager.getInstance().requestWriteStorage(activity, new SharePermissionCallback(this, shareContentInfo, activity));
        } else if (shareContentInfo.shareType == 2) {
            ShareUtils.shareLink(activity, shareContentInfo.title, shareContentInfo.content, shareContentInfo.link);
        } else {
            JsActionHelper.callbackFail(-2,
                    "baseInfo.shareType is illegal.", jsCallback);
        }
    }

    /**
     * A null callback ends the call at once, since every later path needs it. A dead host or
     * missing info is reported through reportInvalidWebView, which receives container even when it
     * is null.
     */
    @Override
    public void startLiveVideo(final PlayerInfo info, final JsCallback callback) {
        if (callback == null) {
            return;
        }
        if (!isContainerAlive() || info == null) {
            ActivityLiveManager.getInstance().reportInvalidWebView(container, callback);
            return;
        }
        ActivityLiveManager.getInstance().createPlayer(container, info, callback);
    }

    /**
     * Serves JSON for a URL from the web view cache when WebViewCacheManager maps it to an
     * existing file. Otherwise it fetches the URL with a GET. An empty body or a network error
     * replies -502. A dead host, null info or empty url returns with no reply.
     */
    @Override
    public void fetchAjaxJson(UrlInfo info, final JsCallback callback) {
        if (!isContainerAlive() || info == null || TextUtils.isEmpty(info.url)) {
            return;
        }
        String cacheFile = WebViewCacheManager.getInstance().get(info.url);
        Logger.d("ajaxJsonCache localPath = " + cacheFile);
        if (TextUtils.isEmpty(cacheFile) || !new File(cacheFile).exists()) {
            FairyHttpEngine httpEngine = new FairyHttpEngine(info.url, FairyHttpEngine.RequestMethod.GET);
            httpEngine.send(new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        JsActionHelper.callbackSuccess("json", result, callback);
                    } else {
                        JsActionHelper.callbackFail(-502,
                                "info.url content is empty.", callback);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    JsActionHelper.callbackFail(-502,
                            "get cacheFile and download failed. throwable = " + throwable.getMessage(), callback);
                }
            });
            return;
        }
        // The cached file is read on the calling thread, and its full content is returned as the
        // "json" value.
        JsActionHelper.callbackSuccess("json", FileUtils2.readFileAsString(cacheFile), callback);
    }

    /**
     * Forwards the control request to ActivityLiveManager and then replies code 0 with the same
     * playerId, without waiting for any player outcome. Null info returns with no reply.
     */
    @Override
    public void registerLivePlayer(PlayerControlInfo playerControlInfo, JsCallback jsCallback) {
        if (playerControlInfo == null) {
            return;
        }
        ActivityLiveManager.getInstance().controlPlayer(playerControlInfo);
        JSONObject result2Js = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("playerId", playerControlInfo.playerId);
            result2Js.put("code", 0);
            result2Js.put("message", "成功");
            result2Js.put("result", data);
        } catch (JSONException e) {

        }
        sendResult(jsCallback, result2Js.toString());
    }

    /**
     * First pushes an "onSupportCropVideo" event whose status is "1" when AlbumAPI reports a
     * license and "0" otherwise. This event is sent even when the host is gone. The picker opens
     * only after album init succeeds and read-storage permission is granted, and its results reach
     * the page through AlbumActionHelper.
     */
    @Override
    public void showAlbumPicker(final MediaPickInfo baseInfo, final JsCallback jsCallback) {
        Logger.d("showAlbumPicker.");
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            jsonObject.put("type", "onSupportCropVideo");
            data.put("status", AlbumAPI.getInstance().ismHasLicense() ? "1" : "0");
            jsonObject.put("data", data);
        } catch (JSONException ignore) {

        }
        ActivitySDK.getInstance().nativeToJs(jsonObject.toString());
        // A failed host check or album init stops here without replying to jsCallback; the page
        // has only the support event above.
        if (!isContainerAlive() || !AlbumAPI.getInstance().init(container.getCurrentActivity())) {
            Logger.d("showAlbumPicker ERROR_INNER.");
            return;
        }
        PermissionManager.getInstance()
                .requestReadStorage(container.getCurrentActivity(), new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> granted, List<String> alwaysDenied, List<String> cancelled) {
                        // The permission prompt can outlast the Activity, so the host, the
                        // Activity and the grant are all checked again here.
                        if (container == null || baseInfo == null || granted == null || granted.size() <= 0) {
                            return;
                        }
                        Activity activity = container.getCurrentActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // Init is repeated with the Activity that is current when the callback
                        // runs, which may differ from the one used before the prompt.
                        AlbumAPI.getInstance().init(activity);
                        // The current time in milliseconds serves as this selection's identifier,
                        // passed to whichever helper handles the media type.
                        String album_actid = String.valueOf(System.currentTimeMillis());
                        SelectedAction action = AlbumManager.doSelected();
                        action.setShowGif(false);
                        action.setShowCamera(false);
                        action.setUseCrop(false);
                        if (activity.getResources().getConfiguration().orientation
                                == Configuration.ORIENTATION_LANDSCAPE) {
                            action.useScreenOrientationLandscape();
                        }
                        Logger.d("showAlbumPicker. baseInfo.mediaType = " + baseInfo.mediaType);
                        // Media types 1 (images), 2 (videos), 3 (album media) and 4 (single image)
                        // each configure the shared SelectedAction through a helper. Any other
                        // value replies -502 through nativeToJs and returns before start, so no
                        // picker opens.
                        switch (baseInfo.mediaType) {
                            case 1:
                                AlbumActionHelper.selectImages(activity, action, baseInfo, jsCallback, album_actid);
                                break;
                            case 2:
                                AlbumActionHelper.selectVideos(activity, action, baseInfo, jsCallback, album_actid);
                                break;
                            case 4:
                                AlbumActionHelper.selectSingleImage(activity, action, baseInfo, jsCallback, album_actid);
                                break;
                            case 3:
                                AlbumActionHelper.selectAlbumMedia(activity, action, baseInfo, jsCallback, album_actid);
                                break;
                            default:
                                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> resultJsAction
                                        = JsActionResult.cancelAlbumStartUploading(album_actid, baseInfo.mediaType, baseInfo.uploadType,
                                        -502, "not support this mediaType.");
                                String resultJson = JsonUtils.toJson(resultJsAction);
                                ActivitySDK.getInstance().nativeToJs(resultJson);
                                return;
                        }
                        // Starts only after the helper has configured the action; gif display,
                        // camera and crop were already turned off above.
                        action.start(activity);
                    }
                });
    }

    /**
     * Hands the request to VodPlayerController, which answers the callback; a dead host gets no
     * reply.
     */
    @Override
    public void playVodVideo(VodPlayerInfo info, JsCallback jsCallback) {
        if (!isContainerAlive()) {
            return;
        }
        VodPlayerController.getInstance().startVodPlayer(container, info, jsCallback);
    }

    /**
     * A dead host gets an immediate -7 reply. Otherwise write-storage permission is requested, and
     * CapturePermissionCallback receives this instance, the capture area and the callback to
     * continue.
     */
    @Override
    public void webViewCapture(PositionSizeInfo positionSizeInfo, final JsCallback jsCallback) {
        Logger.d("webViewCapture start.");
        if (!isContainerAlive()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", -7);
                jsonObject.put("message", "失败");
            } catch (Exception e) {
                Logger.e("json list catch :" + e.getMessage());
            }
            if (jsCallback != null) {
                jsCallback.onCallBack(jsonObject.toString());
            }
            return;
        }
        PermissionManager.getInstance().requestWriteStorage(container.getCurrentActivity(), new CapturePermissionCallback(this, positionSizeInfo, jsCallback));
    }

    /**
     * Saves a capture, cut to sizeInfo when needCut is set. The dip position and size become
     * pixels, and the width and height are clamped to the bitmap. Example: a bitmap 1080 px wide
     * with left 900 and cutWidth 400 gives 1080 - 900 = 180. The image is written as JPEG under
     * "capture", and result2Js then gets code 0 or -7. The reply goes out on the UI thread.
     */
    final void saveCaptureImage(ActivityHost host, Boolean needCut, Bitmap bitmap, PositionSizeInfo sizeInfo,
                                final JSONObject result2Js, final JsCallback jsCallback) {
        Bitmap tmpBitmap = bitmap;
        if (needCut) {
            int left = ScreenManager.getInstance().dipToPx(host.getCurrentActivity(), sizeInfo.posX);
            int top = ScreenManager.getInstance().dipToPx(host.getCurrentActivity(), sizeInfo.posY);
            int cutHeight = ScreenManager.getInstance().dipToPx(host.getCurrentActivity(), sizeInfo.height);
            int cutWidth = ScreenManager.getInstance().dipToPx(host.getCurrentActivity(), sizeInfo.width);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // keep the cut area inside the bitmap
            if (left >= bitmapWidth) {
                cutWidth = 0;
            } else if (left + cutWidth > bitmapWidth) {
                cutWidth = bitmapWidth - left;
            }
            if (top >= bitmapHeight) {
                cutHeight = 0;
            } else if (top + cutHeight > bitmapHeight) {
                cutHeight = bitmapHeight - top;
            }
            try {
                tmpBitmap = Bitmap.createBitmap(bitmap, left, top, cutWidth, cutHeight);
            } catch (Exception e) {
                try {
                    result2Js.put("code", -7);
                    result2Js.put("message", "失败");
                } catch (JSONException e1) {
                    Logger.e("json catch exception :" + e1.getMessage());
                }
            }
        }
        Logger.d("webViewCapture save image. needCut = " + needCut + ", tmpBitmap = " + tmpBitmap);
        // The file name is "JPEG_" plus the current time in milliseconds, and prepareFile runs
        // before writing so the target file exists.
        String fileName = "JPEG_" + System.currentTimeMillis() + ".jpg";
        File file = ImageUtils.getFilesImageFile(host.getCurrentActivity(), "capture", fileName);
        FileUtils2.prepareFile(file);
        Logger.d("webViewCapture downloadFile = " + file.getAbsolutePath());
        try {
            if (ImageUtils.saveBitmapToAlbum(host.getCurrentActivity(), tmpBitmap,
                    Bitmap.CompressFormat.JPEG, file, false)) {
                result2Js.put("code", 0);
                result2Js.put("message", "成功");
            } else {
                result2Js.put("code", -7);
                result2Js.put("message", "失败");
            }
        } catch (JSONException e) {

        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (jsCallback != null) {
                    jsCallback.onCallBack(result2Js.toString());
                }
            }
        });
    }

    @Deprecated
    @Override
    public void rotateWebView(OpenStateInfo openStateInfo, JsCallback jsCallback) {
        Logger.d("webViewRotate start.");
        if (!isContainerAlive()) {
            return;
        }
    }

    /**
     * Passes the request to CustomerServiceBridge.replySetLeftPicWidth with the host; the helper
     * sends the reply.
     */
    @Override
    public void handleClipInfo(LeftPicInfo leftPicInfo, JsCallback jsCallback) {
        if (!isContainerAlive()) {
            return;
        }
        CustomerServiceBridge.replySetLeftPicWidth(container, leftPicInfo, jsCallback);
    }

    /**
     * Passes the request to CustomerServiceBridge.replyPlayAudio with the host; the helper answers
     * the callback.
     */
    @Override
    public void handleToolbarInfo(SendFileInfo sendFileInfo, final JsCallback jsCallback) {
        if (!isContainerAlive()) {
            return;
        }
        CustomerServiceBridge.replyPlayAudio(container, sendFileInfo, jsCallback);
    }

    /**
     * Passes the request to CustomerServiceBridge.replyRenderCustomerServicePage with the host,
     * which answers the page.
     */
    @Override
    public void handleStatusInfo(InputViewStyleInfo inputViewStyleInfo, final JsCallback jsCallback) {
        if (!isContainerAlive()) {
            return;
        }
        CustomerServiceBridge.replyRenderCustomerServicePage(container, inputViewStyleInfo, jsCallback);
    }

    /**
     * schemeInfo must be non-null, since its scheme is read in the guard. An empty scheme or a
     * dead host returns without a reply.
     */
    @Override
    public void openNativeFile(SchemeInfo schemeInfo, JsCallback jsCallback) {
        if (!isContainerAlive() || TextUtils.isEmpty(schemeInfo.scheme)) {
            return;
        }
        JsActionHelper.openDeeplink(container.getCurrentActivity(), schemeInfo.scheme, jsCallback);
    }

    /**
     * A dead host replies -7. The file path must pass JsActionHelper.isCustomProtocolPath, or the
     * reply is -2. fileType 1 crops an image, 2 edits a video and 3 generates a video cover, each
     * handled by AlbumActionHelper. Any other type replies -2 and names the type.
     */
    @Override
    public void editNativeFile(FileSelectInfo baseInfo, JsCallback jsCallback) {
        Logger.d("editNativeFile.");
        if (!isContainerAlive()) {
            Logger.d("editNativeFile ERROR_INNER.");
            JsActionHelper.callbackFail(-7, "Not meet the criteria", jsCallback);
            return;
        }
        Activity activity = container.getCurrentActivity();
        Logger.d("editNativeFile. baseInfo.filePath = " + baseInfo.filePath);
        if (baseInfo == null || !JsActionHelper.isCustomProtocolPath(baseInfo.filePath)) {
            JsActionHelper.callbackFail(-2,
                    "baseInfo.filePath is non-compliant.", jsCallback);
            return;
        }
        if (baseInfo.fileType == 1) {
            AlbumActionHelper.cropImage(activity, baseInfo, jsCallback);
            return;
        }
        if (baseInfo.fileType == 2) {
            AlbumActionHelper.editVideo(activity, baseInfo, jsCallback);
            return;
        }
        if (baseInfo.fileType == 3) {
            AlbumActionHelper.generateVideoCover(activity, baseInfo, jsCallback);
            return;
        }

        JsActionHelper.callbackFail(-2,
                "baseInfo.fileType is illegal.  baseInfo.fileType : " + baseInfo.fileType,
                jsCallback);
    }

    /**
     * audioMessageInfo must be non-null, because its id is passed to the recorder, which answers
     * the callback.
     */
    @Override
    public void startAudioRecord(final AudioMessageInfo audioMessageInfo, JsCallback jsCallback) {
        if (!isContainerAlive()) {
            return;
        }
        AudioRecord4Web.getInstance().startRecord(container.getCurrentActivity(), audioMessageInfo.audioMessageId, jsCallback);
    }

    /**
     * Replies -7 for a dead host, null info or an empty image list. It replies -9 when
     * setPreViewList returns false, and the failure message says a preview already exists. On
     * success this method sends no reply itself.
     */
    @Override
    public void openImageListPreView(ImagePreviewInfo imagePreviewInfo, JsCallback jsCallback) {
        Logger.d("openImageListPreView.");
        if (!isContainerAlive() || imagePreviewInfo == null) {
            Logger.d("openImageListPreView ERROR_INNER.");
            JsActionHelper.callbackFail(-7, "openImageListPreView error." , jsCallback);
            return;
        }
        Logger.d("openImageListPreView setPreViewList.");
        if (imagePreviewInfo.images == null || imagePreviewInfo.images.size() <= 0) {
            JsActionHelper.callbackFail(-7, "openImageListPreView imageUrls data error." , jsCallback);
            return;
        }
        if (!container.setPreViewList(imagePreviewInfo)) {
            JsActionHelper.callbackFail(-9, "ImageListPreView exists." , jsCallback);
        }
    }

    /**
     * Starts downloading the emoji package; the ready and error outcomes are only logged.
     */
    @Override
    public void getEmojiDataInfo(ZipPackageInfo emojiPackageInfo, JsCallback jsCallback) {
        Logger.d("getEmojiDataInfo.");
        EmojiDataManager.getInstance().downloadEmojiData(emojiPackageInfo, new EmojiDataManager.EmojiDataCallback() {
            @Override
            public void onEmojiReady(EmotionItemInfo emojiDataInfo) {
                Logger.d("getEmojiDataInfo. onSuccess zipItemInfo = " + emojiDataInfo);
            }

            @Override
            public void onEmojiError(EmotionItemInfo emotionItemInfo, String msg) {
                Logger.d("getEmojiDataInfo. onFail zipItemInfo = " + emotionItemInfo + ", msg = " + msg);
            }
        });
    }

    /**
     * Replies "{}" on the UI thread, whatever the style info holds.
     */
    @Override
    public void returnEmptyJson(WindowStyleInfo windowStyleInfo, JsCallback jsCallback) {
        sendResult(jsCallback, "{}");
    }

    /**
     * Maps permissionType to an Android permission and fills each empty name or tip with a
     * localized default, changing the passed object. camera, recordAudio, readExternalStorage and
     * writeExternalStorage are the only known types; any other leaves PERMISSION empty and returns
     * without a reply. A grant of any permission replies 0, otherwise -7.
     */
    @Override
    public void requestPermission(PermissionInfo permissionInfo, final JsCallback jsCallback) {
        if (!isContainerAlive() || permissionInfo == null) {
            return;
        }
        Activity activity = container.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String PERMISSION = "";
        String BUGGY_PERMISSION = "";
        if (TextUtils.equals("camera", permissionInfo.permissionType)) {
            PERMISSION = Manifest.permission.CAMERA;
            if (TextUtils.isEmpty(permissionInfo.permissionName)) {
                // Camera and microphone names come from TipResources, while the storage names
                // below come from ResUtils.
                permissionInfo.permissionName = TipResources.getString(activity, TipResources.openCameraKey);
            }
            if (TextUtils.isEmpty(permissionInfo.tip1)) {
                permissionInfo.tip1 = TipResources.getString(activity, "wp_act_tip_open_camera_permission");
            }
            if (TextUtils.isEmpty(permissionInfo.tip2)) {
                permissionInfo.tip2 = TipResources.getString(activity, "wp_act_tip_open_camera_permission");
            }

            if (TextUtils.isEmpty(permissionInfo.tip3)) {
                permissionInfo.tip3 = TipResources.getString(activity, "wp_act_tip_retry_permission");
            }
        } else if (TextUtils.equals("recordAudio", permissionInfo.permissionType)) {
            PERMISSION = Manifest.permission.RECORD_AUDIO;
            if (TextUtils.isEmpty(permissionInfo.permissionName)) {
                permissionInfo.permissionName = TipResources.getString(activity, TipResources.microphoneKey);
            }
            if (TextUtils.isEmpty(permissionInfo.tip1)) {
                permissionInfo.tip1 = TipResources.getString(activity, "wp_act_tip_mic_permission");
            }
            if (TextUtils.isEmpty(permissionInfo.tip2)) {
                permissionInfo.tip2 = TipResources.getString(activity, "wp_act_tip_mic_permission");
            }
            if (TextUtils.isEmpty(permissionInfo.tip3)) {
                permissionInfo.tip3 = ResUtils.getString(activity, "wp_act_tip_retry_permission");
            }
        } else if (TextUtils.equals("readExternalStorage", permissionInfo.permissionType)) {
            // Both the device and the app's targetSdkVersion must be at least TIRAMISU to use
            // media permissions. Otherwise the legacy storage permission is requested alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                PERMISSION = Manifest.permission.READ_MEDIA_IMAGES;
                BUGGY_PERMISSION = Manifest.permission.READ_MEDIA_VIDEO;
            } else {
                PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
            }
            if (TextUtils.isEmpty(permissionInfo.permissionName)) {
                // extraTip is filled only when the config enables the Android 13 permission name.
                // Without it, BUGGY_PERMISSION is dropped below unless the page supplied its own
                // extraTip.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU &&
                        ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                    permissionInfo.permissionName = ResUtils.getString(activity, TipResources.android13PhotosKey);
                    permissionInfo.extraTip = ResUtils.getString(activity, TipResources.android13VideosKey);
                } else {
                    permissionInfo.permissionName = ResUtils.getString(activity, TipResources.readExternalStorageKey);
                }
            }
            if (TextUtils.isEmpty(permissionInfo.tip1)) {
                permissionInfo.tip1 = ResUtils.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(permissionInfo.tip2)) {
                permissionInfo.tip2 = ResUtils.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(permissionInfo.tip3)) {
                permissionInfo.tip3 = ResUtils.getString(activity, "wp_act_tip_retry_permission");
            }
        } else if (TextUtils.equals("writeExternalStorage", permissionInfo.permissionType)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                PERMISSION = Manifest.permission.READ_MEDIA_IMAGES;
                BUGGY_PERMISSION = Manifest.permission.READ_MEDIA_VIDEO;
            } else {
                PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }
            if (TextUtils.isEmpty(permissionInfo.permissionName)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU &&
                        ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                    permissionInfo.permissionName = ResUtils.getString(activity, TipResources.android13PhotosKey);
                    permissionInfo.extraTip = ResUtils.getString(activity, TipResources.android13VideosKey);
                } else {
                    permissionInfo.permissionName = ResUtils.getString(activity, TipResources.writeExternalStorageKey);
                }
            }
            if (TextUtils.isEmpty(permissionInfo.tip1)) {
                permissionInfo.tip1 = ResUtils.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(permissionInfo.tip2)) {
                permissionInfo.tip2 = ResUtils.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(permissionInfo.tip3)) {
                permissionInfo.tip3 = ResUtils.getString(activity, "wp_act_tip_retry_permission");
            }
        }
        Logger.d("PERMISSION = " + PERMISSION);
        if (TextUtils.isEmpty(PERMISSION)) {
            return;
        }

        // on Android 13 the video permission is requested together with the image permission
        LinkedHashMap<String, String> permissionMaps = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so the main permission and its name are always
        // first and the optional second permission follows.
        permissionMaps.put(PERMISSION, permissionInfo.permissionName);
        if(!TextUtils.isEmpty(BUGGY_PERMISSION) && !TextUtils.isEmpty(permissionInfo.extraTip)) {
            permissionMaps.put(BUGGY_PERMISSION, permissionInfo.extraTip);
        }
        PermissionUtil.requestPermission(activity, true,
                new String[]{permissionInfo.tip1, permissionInfo.tip2, permissionInfo.tip3},
                permissionMaps,
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> granted, List<String> alwaysDenied, List<String> cancelled) {
                        Logger.d("requestPermission onPermissionResult.");
                        JSONObject jsonObject = new JSONObject();
                        // Any granted entry counts, so on Android 13 granting images while denying
                        // videos still replies code 0.
                        if (granted != null && granted.size() > 0) {
                            try {
                                jsonObject.put("code", 0);
                                jsonObject.put("message", "成功");
                            } catch (Exception e) {
                                Logger.e("onPermissionResult list catch :" + e.getMessage());
                            }
                        } else {
                            try {
                                jsonObject.put("code", -7);
                                jsonObject.put("message", "失败");
                            } catch (Exception e) {
                                Logger.e("onPermissionResult catch :" + e.getMessage());
                            }
                        }
                        if (jsCallback != null) {
                            jsCallback.onCallBack(jsonObject.toString());
                        }
                    }
                });
    }

    /**
     * A null bean or dead host returns without a reply. After read-storage permission, a
     * MediaPicker is built from the bean with its media type and video limits. An empty selection
     * sends a cancel event. Otherwise a "startUploadingFiles" event is sent and the upload is
     * chosen: avatar uses the first item, a first item that is a video uses it alone, and anything
     * else uploads all images. Results go through nativeToJs, not jsCallback.
     */
    @Override
    public void openImagePicker(final ImagePickerBean pickerBean, final JsCallback jsCallback) {
        if (pickerBean == null) {
            Logger.e("openImagePicker data format error");
            return;
        }
        if (!isContainerAlive()) {
            Logger.e("openImagePicker openImagePicker");
            return;
        }
        Logger.v("openImagePicker requestPermission");

        PermissionManager.getInstance()
                .requestReadStorage(container.getCurrentActivity(), new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> granted, List<String> alwaysDenied, List<String> cancelled) {
                        if (granted.size() <= 0) {
                            return;
                        }
                        MediaPicker builder = pickerBean.toImagePicker().setMediaType(toMediaType(pickerBean.getShowMediaType()));
                        // Videos are limited to 5 × 60 × 1000 = 300000 ms (five minutes) and 300 ×
                        // 1024 × 1024 = 314572800 bytes.
                        builder.setVideoLimitDuration(5 * 60 * 1000L)
                                .setVideoLimitSize(300 * 1024 * 1024L)
                                .addSelectorListener(new MediaPicker.OnSelectorListener() {
                                    @Override
                                    public void onResult(final List<MediasInfo> mediasInfoList) {
                                        // A null or empty list is treated as a cancelled pick and
                                        // reported as an event; no upload starts.
                                        if (mediasInfoList == null || mediasInfoList.isEmpty()) {
                                            Logger.d("openImagePicker user canceled? because medias is null or empty");
                                            String resultJson = JsonUtils.toJson(JsActionResult.cancelUploadingFiles());
                                            ActivitySDK.getInstance().nativeToJs(resultJson);
                                            return;
                                        }
                                        Logger.v("onResult mediasInfoList = " + mediasInfoList.size());
                                        UploadManager.MediaUploadCallback callback = new UploadManager.MediaUploadCallback() {
                                            @Override
                                            public void onSuccess() {
                                                // Picks the result shape in the same order as the
                                                // upload dispatch below, so an avatar or video reply
                                                // describes the same single item that was uploaded.
                                                // If building it throws, the failure result -10001
                                                // is sent instead.
                                                String resultJson = null;
                                                try {
                                                    resultJson = JsonUtils.toJson(
                                                            pickerBean.isAvatar() ? JsActionResult.createAvatarResult(mediasInfoList.get(0))
                                                                    : pickerBean.isVideo(mediasInfoList.get(0)) ?
                                                                    JsActionResult.createVideoResult(mediasInfoList.get(0)) :
                                                                    JsActionResult.createImagesResult(mediasInfoList));
                                                    Logger.v("nativeToJs onSuccess resultJson = " + resultJson);
                                                } catch (Exception e) {
                                                    resultJson = JsonUtils.toJson(JsActionResult.createFailFinishResult(-10001, "upload onSuccess. code exception."));
                                                }
                                                Logger.v("nativeToJs onSuccess resultJson = " + resultJson);
                                                ActivitySDK.getInstance().nativeToJs(resultJson);
                                            }

                                            @Override
                                            public void onFail(int errorCode, String errorMsg) {
                                                // The error code and message come from the media
                                                // results, not from the arguments. Avatar and video
                                                // use the first item's exception. A multi-image
                                                // upload uses the first failed item, defaulting to
                                                // -1 when none failed. If reading them throws, for
                                                // instance on a missing result, -10000 is sent
                                                // instead.
                                                String resultJson = null;
                                                try {
                                                    int code = -1;
                                                    UploadError exception = null;
                                                    if (pickerBean.isAvatar()) {
                                                        exception = mediasInfoList.get(0).getMediaResult().getException();
                                                        code = exception.getCode();
                                                    } else if (pickerBean.isVideo(mediasInfoList.get(0))) {
                                                        exception = mediasInfoList.get(0).getMediaResult().getException();
                                                        code = exception.getCode();
                                                    } else {
                                                        exception = new UploadError(-1, "not found exception from uploadResult", null);
                                                        for (MediasInfo mediasInfo : mediasInfoList) {
                                                            if (!mediasInfo.getMediaResult().isSuccess()) {
                                                                exception = mediasInfo.getMediaResult().getException();
                                                                break;
                                                            }
                                                        }
                                                        code = exception.getCode();
                                                    }
                                                    resultJson = JsonUtils.toJson(JsActionResult.createFailFinishResult(code, exception.getMessage()));
                                                } catch (Exception e) {
                                                    resultJson = JsonUtils.toJson(JsActionResult.createFailFinishResult(-10000, "upload onFail. code exception. "));
                                                }
                                                Logger.v("nativeToJs onFail resultJson = " + resultJson);
                                                ActivitySDK.getInstance().nativeToJs(resultJson);
                                            }
                                        };
                                        // The start event goes out before any upload begins, so
                                        // the page hears of the upload ahead of its onSuccess or
                                        // onFail result.
                                        ActivitySDK.getInstance().nativeToJsUseJSON("startUploadingFiles", null);
                                        if (pickerBean.isAvatar()) {
                                            UploadManager.uploadAvatar(container.getCurrentActivity(), mediasInfoList.get(0), callback);
                                            return;
                                        } else if (pickerBean.isVideo(mediasInfoList.get(0))) {
                                            UploadManager.uploadVideo(container.getCurrentActivity(), mediasInfoList.get(0), callback);
                                            return;
                                        }
                                        UploadManager.uploadMultiImage(container.getCurrentActivity(), mediasInfoList, callback);
                                    }
                                }).start(container.getCurrentActivity());
                    }
                });

    }

    /**
     * Maps 1 to images and 2 to videos; every other value, including 0 and negatives, shows all
     * media.
     */
    private MediaType toMediaType(int showMediaType) {
        if (showMediaType == 1) {
            return MediaType.IMAGE;
        }
        if (showMediaType == 2) {
            return MediaType.VIDEO;
        }
        return MediaType.ALL;
    }

    /**
     * Returns false when the host, its browser or its WebView is missing. Otherwise it posts
     * WebViewHelper.executeWebViewAction for jsAction to the UI thread and returns true. True
     * therefore means the action was scheduled, not that it has run, and it can still be dropped
     * if the Activity starts finishing first.
     */
    @Override
    public boolean isValid(final String jsAction) {
        boolean validWebView = !isContainerAlive() || container.getBrower() == null ||
                container.getBrower().getWebView() == null ? false : true;
        if (!validWebView) {
            return false;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewHelper.executeWebViewAction(container, jsAction);
            }
        });
        return true;
    }

    /**
     * Entry point of the pick flow. The ctx argument is not used; the result arrives later through
     * onActivityResult with PIC_PICK_REQ.
     */
    @Override
    public void openImagePick(Context ctx, UploadInfo info, JsCallback jsCallback) {
        Logger.d("imgPicker mContainer = " + container);
        pickImage(info, jsCallback);
    }

    /**
     * Dispatches the page info through PageUtils without checking the host and without replying.
     */
    @Override
    public void dispatchNativeInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        PageUtils.dispatchPageInfo(baseInfo);
    }

    @Override
    public void ignoreLivePlayer(PlayerControlInfo playerControlInfo, JsCallback jsCallback) {

    }

    /**
     * Replies code 0 with scalePercent 100 on every call; no scale is measured.
     */
    @Override
    public void getScalePercent(JsCallback jsCallback) {
        JSONObject result2Js = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("scalePercent", 100);
            result2Js.put("code", 0);
            result2Js.put("message", "success");
            result2Js.put("result", data);
        } catch (JSONException e) {

        }
        sendResult(jsCallback, result2Js.toString());
    }

    /**
     * Stops the recorder, which answers the callback; a dead host gets no reply.
     */
    @Override
    public void stopAudioRecord(AudioMessageInfo audioMessageInfo, JsCallback jsCallback) {
        if (!isContainerAlive()) {
            return;
        }
        AudioRecord4Web.getInstance().stopRecord(jsCallback);
    }

    /**
     * Maps the permission type to a numeric id (11, 10, 102, 101) for checkPermissionStatus and
     * returns the resulting state as code. An unknown type replies -1. The message is the same for
     * every outcome.
     */
    @Override
    public void queryPermission(PermissionInfo permissionInfo, JsCallback jsCallback) {
        if (!isContainerAlive() || permissionInfo == null) {
            return;
        }
        Activity activity = this.container.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        int state = -1;
        if (TextUtils.equals("camera", permissionInfo.permissionType)) {
            state = ActivitySDK.getInstance().checkPermissionStatus(activity, 11);
        } else if (TextUtils.equals("recordAudio", permissionInfo.permissionType)) {
            state = ActivitySDK.getInstance().checkPermissionStatus(activity, 10);
        } else if (TextUtils.equals("writeExternalStorage", permissionInfo.permissionType)) {
            state = ActivitySDK.getInstance().checkPermissionStatus(activity, 102);
        } else if (TextUtils.equals("readExternalStorage", permissionInfo.permissionType)) {
            state = ActivitySDK.getInstance().checkPermissionStatus(activity, 101);
        }
        try {
            jsonObject.put("code", state);
            jsonObject.put("message", "queryPermission done.");
        } catch (Exception e) {
            Logger.e("onPermissionResult catch :" + e.getMessage());
        }
        if (jsCallback != null) {
            jsCallback.onCallBack(jsonObject.toString());
        }
    }

    /**
     * Passes the request to CustomerServiceBridge.queryResource, which answers the callback.
     */
    @Override
    public void handlePageInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        if (!isContainerAlive()) {
            return;
        }
        CustomerServiceBridge.queryResource(baseInfo, jsCallback);
    }

    /**
     * Asks CustomerServiceBridge to reply with the keyboard input height for the host.
     */
    @Override
    public void getContainerInfo(JsCallback jsCallback) {
        if (!isContainerAlive()) {
            return;
        }
        CustomerServiceBridge.replyKeyboardInputHeight(container, jsCallback);
    }

    /**
     * Only a null container is checked, so the host is closed even while its Activity is
     * finishing.
     */
    @Override
    public void close() {
        Logger.d("close this = " + this + ", mContainer = " + container);
        if (container == null) {
            return;
        }
        container.close();
    }

    /**
     * Finishes a community share from the data in ShareCommunityHolder. Type 0 opens a crop page
     * for the image. Any other type reads video info and pushes a video clipping result. A missing
     * path closes the host and reports -502. Each successful branch clears the holder's share
     * callback, so a share is finished only once.
     */
    @Override
    public void sharePageComplete(BaseInfo baseInfo, final JsCallback jsCallback) {
        Logger.d("sharePageComplete.");
        if (!isContainerAlive()) {
            Logger.d("sharePageComplete end.");
            return;
        }
        final Activity activity = container.getCurrentActivity();
        if (ShareCommunityHolder.getInstance().getShareImgInfo() == null) {
            Logger.d("sharePageComplete end.");
            return;
        }
        String tempfilePath = ShareCommunityHolder.getInstance().getShareImgInfo().getFilePath();
        Logger.d("sharePageComplete. filePath = " + tempfilePath);
        // When raw bytes are present they are written to a temporary image file. Its path replaces
        // the holder's path only if the file is non-empty; otherwise the original path is kept.
        if (ShareCommunityHolder.getInstance().getShareImgInfo().getFileBytes() != null &&
                ShareCommunityHolder.getInstance().getShareImgInfo().getFileBytes().length > 0) {
            File tmpFile = ImageUtils.bytesToImageFile(activity, ShareCommunityHolder.getInstance().getShareImgInfo().getFileBytes());
            if (tmpFile != null && tmpFile.length() > 0) {
                tempfilePath = tmpFile.getAbsolutePath();
                Logger.d("sharePageComplete. tempFile filePath = " + tempfilePath);
            }
        }
        int shareType = ShareCommunityHolder.getInstance().getShareImgInfo().getShareType();
        Logger.d("sharePageComplete. filePath show = " + tempfilePath + ", shareType = " + shareType);
        if (!TextUtils.isEmpty(tempfilePath)) {
            if (shareType == 0) {
                AlbumAPI.getInstance().init(activity);
                final CropAction crop = AlbumManager.doCrop();
                if (activity.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    crop.useScreenOrientationLandscape();
                }
                // Offers four ratios with compression turned off. A crop failure, or a success
                // without a show path, closes the host and notifies the holder of the failure. A
                // success pushes the crop result with the protocol prefix added.
                crop.setCropPath(tempfilePath).setCropRatio(new CropRatio[]{
                        CropRatio.RATIO_0_0,
                        CropRatio.RATIO_3_4,
                        CropRatio.RATIO_4_3,
                        CropRatio.RATIO_1_1,
                }).setUseCompress(false)
                        .setOnCropCallback(new OnCropCallback() {
                            @Override
                            public void onFail(int errorCode, final String message) {
                                Logger.d("sharePageComplete onFail. code = " + errorCode + ", msg = " + message);
                                if (container != null) {
                                    container.close();
                                }
                                ShareCommunityHolder.getInstance().notifyShareFail(errorCode, message);
                            }

                            @Override
                            public void onSuccess(MediaInfo mediaInfo) {
                                Logger.d("sharePageComplete onSuccess. mediaInfo = " + mediaInfo);
                                if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.getShowPath())) {
                                    Logger.d("sharePageComplete onSuccess. mediaInfo or getShowPath is null.");
                                    if (container != null) {
                                        container.close();
                                    }
                                    ShareCommunityHolder.getInstance().notifyShareFail(-502,
                                            "mediaInfo or getShowPath is null.");
                                    return;
                                }
                                Logger.d("sharePageComplete onSuccess. mediaInfo.getShowPath() = " + mediaInfo.getShowPath());
                                String successJson = JsonUtils.toJson(JsActionResult.createImgCropResult(
                                        JsActionHelper.addProtocolPrefix(mediaInfo.getShowPath()), mediaInfo.width, mediaInfo.height));
                                ActivitySDK.getInstance().nativeToJs(successJson);
                                ShareCommunityHolder.getInstance().setShareCallback(null, null);
                            }
                        })
                        .start(activity);
                // The listener hears that the clipping page opened right after start, before the
                // user has cropped anything.
                if (ShareCommunityHolder.getInstance().getShareListener() != null
                        && ShareCommunityHolder.getInstance().getShareListener() instanceof ActivitySDK.IOnOpenShareCommunityListener) {
                    ((ActivitySDK.IOnOpenShareCommunityListener) ShareCommunityHolder.getInstance().getShareListener()).onOpenClippingPageSuccess();
                }
            } else {
                Logger.d("sharePageComplete video onSuccess. baseInfo = " + baseInfo);
                //获取视频信息
                final String finalTempfilePath = tempfilePath;
                VideoAlbumUtils.getVideoDuration(activity, tempfilePath, new VideoAlbumUtils.VideoInfoCallback() {

                    @Override
                    public void onVideoInfoLoaded(VideoAlbumUtils.VideoInfo videoInfo) {
                        JsAction jsAction = null;
                        // With no video info, a -7 result is still sent under SHARE_IMG_CLIPPING,
                        // so the page always gets one clipping message for a video share.
                        if (videoInfo != null) {
                            jsAction = JsActionResult.createVideoCropResult(
                                    JsActionHelper.addProtocolPrefix(finalTempfilePath),
                                    videoInfo.width,
                                    videoInfo.height, videoInfo.duration);
                        } else {
                            jsAction = new JsAction();
                            JsActionResult result = new JsActionResult();
                            result.setCode(-7);
                            result.setMessage("get videoInfo onFail.");
                            jsAction.setType(JsActionResult.SHARE_IMG_CLIPPING);
                            jsAction.setData(result);
                        }

                        String successJson = JsonUtils.toJson(jsAction);
                        ActivitySDK.getInstance().nativeToJs(successJson);

                        ShareCommunityHolder.getInstance().setShareCallback(null, null);
                    }
                });
            }
        } else {
            if (container != null) {
                container.close();
            }
            ShareCommunityHolder.getInstance().notifyShareFail(-502,
                    "input filePath or byteArray is empty.");
        }
    }

    /**
     * Builds the login data with the Activity's application context, or with the SDK's app context
     * when the host is gone. The reply still goes through sendResult, so it is dropped whenever
     * the host is not alive.
     */
    @Override
    public void getLoginData(JsCallback callback) {
        Context appCtx = isContainerAlive() ?
                container.getCurrentActivity().getApplicationContext()
                : SdkEnvironment.getInstance().getAppContext();
        String newJson = JsonUtils.toJson(JsActionResult.createGetLoginDataResult(GameMomentManager.getInstance().buildAppGameInfo(appCtx)));
        sendResult(callback, newJson);
    }

    /**
     * Reads data.url from the raw request JSON and opens it in a new web view from the current
     * Activity. An empty url, a dead host or missing JSON is ignored, and no reply is sent in any
     * case.
     */
    @Override
    public void innerOpenWebView(BaseInfo baseInfo, JsCallback callback) {
        Logger.d("innerOpenWebView ActivityJsImpl this = " + this);
        if (isContainerAlive() && baseInfo != null && baseInfo.getJsonObject() != null) {
            String url = baseInfo.getJsonObject().optJSONObject("data").optString("url");
            Logger.d("innerOpenWebView url = " + url);
            if (!TextUtils.isEmpty(url)) {
                ActivitySDK.getInstance().showWebViewWithUrl(container.getCurrentActivity(), url);
            }
        }
    }

    /**
     * Subscribes through CustomerServiceBridge, which answers the callback; a dead host gets no
     * reply.
     */
    @Override
    public void hideNavigation(JsCallback jsCallback) {
        if (!isContainerAlive()) {
            return;
        }
        CustomerServiceBridge.subscribeCustomerService(jsCallback);
    }

    /**
     * After write-storage permission, downloads data.url as a bitmap and saves it through
     * ImageUtils.saveBitmapToAlbum, then replies code 0 on the UI thread. A dead host, missing
     * grant, empty url, null bitmap, failed save or network error sends no reply.
     */
    @Override
    public void savePhoto(final BaseInfo baseInfo, final JsCallback callback) {
        Logger.d("savePhoto start.");
        if (!isContainerAlive()) {
            Logger.d("isActivityValid savePhoto fail.");
            return;
        }
        PermissionManager.getInstance().requestWriteStorage(container.getCurrentActivity(), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> granted, List<String> alwaysDenied, List<String> cancelled) {
                // The permission prompt can outlive the page, so the host and the grant are
                // checked again before the url is read.
                if (!isContainerAlive() || baseInfo == null || granted == null || granted.size() <= 0) {
                    return;
                }
                if (baseInfo.getJsonObject() == null) {
                    return;
                }
                String url = baseInfo.getJsonObject().optJSONObject("data").optString("url");
                if (!TextUtils.isEmpty(url)) {
                    Logger.d("savePhoto url = " + url);
                    ThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            FairyHttpEngine.loadBitmap(url, new ResultCallback<Bitmap>() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        return;
                                    }
                                    // The query string and folders are stripped to get the name.
                                    // For example, "a/b/pic.PNG?v=2" becomes "pic.PNG". A
                                    // lower-cased ".png" ending selects PNG, and anything else is
                                    // saved as JPEG.
                                    String fileName = url;
                                    if (fileName.contains("?")) {
                                        fileName = fileName.substring(0, fileName.lastIndexOf("?"));
                                    }
                                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                                    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                                    if (!TextUtils.isEmpty(fileName) && fileName.toLowerCase().endsWith(".png")) {
                                        compressFormat = Bitmap.CompressFormat.PNG;
                                    }
                                    String timeStamp = "JPEG_" + System.currentTimeMillis();
                                    // A recognised .png or .jpg name is kept after a millisecond
                                    // prefix, such as "<millis>pic.PNG". Any other name becomes
                                    // "JPEG_<millis>.jpg".
                                    if (!TextUtils.isEmpty(fileName) && (fileName.toLowerCase().endsWith(".png")
                                            || fileName.toLowerCase().endsWith(".jpg"))) {
                                        timeStamp = System.currentTimeMillis() + fileName;
                                    } else {
                                        timeStamp += ".jpg";
                                    }

                                    File file = ImageUtils.getFilesImageFile(container.getCurrentActivity(),
                                            "savePhoto", timeStamp);
                                    FileUtils2.prepareFile(file);
                                    boolean success = ImageUtils.saveBitmapToAlbum(container.getCurrentActivity(), bitmap,
                                            compressFormat, file, true);
                                    if (!success) {
                                        return;
                                    }

                                    final JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("code", 0);
                                        jsonObject.put("message", "成功");
                                    } catch (Exception e) {
                                        Logger.e("json catch :" + e.getMessage());
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onCallBack(jsonObject.toString());
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    Logger.e("savePhoto onError.");
                                }
                            });
                        }
                    });
                }
            }
        });

    }

    /**
     * Needs no live host: it sets the live view's black background and replies "{}" when a
     * callback is given.
     */
    @Override
    public void stopLiveVideo(JsCallback callback) {
        ActivityLiveManager.getInstance().setBlackBackground();
        if (callback != null) {
            callback.onCallBack("{}");
        }
    }

    /**
     * Passes the request to CustomerServiceBridge.queryMessageByClientId, which answers the
     * callback.
     */
    @Override
    public void handleDisplayInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        if (!isContainerAlive()) {
            return;
        }
        CustomerServiceBridge.queryMessageByClientId(baseInfo, jsCallback);
    }

    /**
     * Opens an emotion keyboard built from the cached emoji list and shown under the tag
     * "emotion-keyboard". Each send replies code 0 with the text, so the callback can fire many
     * times for one request. The local emoji data is then checked, and the ready or error state
     * goes to the dialog on the UI thread.
     */
    @Override
    public void showEmotionKeyboard(final JsCallback callback) {
        if (!isContainerAlive()) {
            return;
        }

        final EmotionPanel2 ep = EmotionPanel2
                .newInstance(EmojiDataManager.getInstance().getEmojiInfoList());
        final EmotionInputDialog inputDialog = new EmotionInputDialogImpl(ep);
        // Cutout handling is copied from the host before show, so the panel lays out with it from
        // the start.
        ep.setCutOutAdapt(container.isCurrentCutOutAdapt());
        ep.show(container.getCurrentActivity().getFragmentManager(), "emotion-keyboard");
        ep.setSendListener(new EmotionPanel3.SendListener() {
            @Override
            public void onSend(String content) {
                Logger.d("EmotionDemoActivity content=" + content);
                JSONObject jsonObject = new JSONObject();
                JSONObject content2 = new JSONObject();
                try {
                    jsonObject.put("code", 0);
                    jsonObject.put("message", "成功");
                    content2.put("text", content);
                    jsonObject.put("result", content2);
                } catch (Exception e) {
                    Logger.e("onUploadNativeFile catch :" + e.getMessage());
                }
                // The callback is called directly, with no null check, on whatever thread the
                // panel uses for send events.
                callback.onCallBack(jsonObject.toString());
            }
        });

        EmojiDataManager.getInstance().checkoutLocalEmojiData(new EmojiDataManager.EmojiDataCallback() {
            @Override
            public void onEmojiReady(final EmotionItemInfo zipItemInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("showInputDialog. onSuccess zipItemInfo = " + String.valueOf(zipItemInfo));
                        inputDialog.showEmotion(zipItemInfo);
                    }
                });
            }

            @Override
            public void onEmojiError(final EmotionItemInfo zipItemInfo, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("showInputDialog. onFail zipItemInfo = " + String.valueOf(zipItemInfo)
                                + ", msg = " + msg);
                        inputDialog.showEmotionError(zipItemInfo, msg);
                    }
                });
            }
        });
    }

    /**
     * Needs only a non-null container; tells VodPlayerController to close for this host and sends
     * no reply.
     */
    @Override
    public void openVodPlayer(BaseInfo baseInfo, JsCallback jsCallback) {
        if (container == null) {
            return;
        }
        VodPlayerController.getInstance().close(container);
    }

    /**
     * Delegates to PageUtils.hideDialog without checking the host.
     */
    @Override
    public void hideDialog(JsCallback jsCallback) {
        PageUtils.hideDialog(jsCallback);
    }

    /**
     * Passes the evaluation to CustomerServiceBridge.submitEvaluate, which answers the callback.
     */
    @Override
    public void handleViewInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        if (!isContainerAlive()) {
            return;
        }
        CustomerServiceBridge.submitEvaluate(baseInfo, jsCallback);
    }

    /**
     * Asks CustomerServiceBridge to reply with the left picture width for this host.
     */
    @Override
    public void getViewInfo(JsCallback jsCallback) {
        if (!isContainerAlive()) {
            return;
        }
        CustomerServiceBridge.replyGetLeftPicWidth(container, jsCallback);
    }

    /**
     * Removes the host's close area; no reply is sent to the page.
     */
    @Override
    public void removeCloseArea(JsCallback jsCallback) {
        if (!isContainerAlive()) {
            return;
        }
        container.removeCloseArea();
    }

    /**
     * Releases this host's live player and replies code 0 with an empty result. The reply is sent
     * directly on the calling thread, not through sendResult.
     */
    @Override
    public void prepareLiveVideo(JsCallback jsCallback) {
        if (!isContainerAlive()) {
            return;
        }
        ActivityLiveManager.getInstance().releasePlayer(this.container);
        JSONObject result2Js = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            result2Js.put("code", 0);
            result2Js.put("message", "success");
            result2Js.put("result", data);
            jsCallback.onCallBack(result2Js.toString());
        } catch (JSONException e) {

        }
    }

    @Override
    public void handleMenu(JsCallback jsCallback) {
        if (!isContainerAlive()) {
            return;
        }
        CustomerServiceBridge.replyStopPlayingAudio(container, jsCallback);
    }

    /**
     * Looks up a localized string through the application context. Any exception, including a null
     * container after release, is logged and yields an empty string, so buildResult and the dialog
     * can show blank text but do not crash.
     */
    private String getLocalizedString(String key) {
        String value = "";
        try {
            value = TipResources.getString(container.getCurrentActivity().getApplicationContext(),
                    key);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return value;
    }

    /**
     * Handles the upload-flow Activity result. A failed result ends the flow with error message -5
     * and no file. Otherwise the image at cameraUri is compressed on the background executor, and
     * back on the UI thread it is uploaded or answered with "img is null". filePath is used only
     * for logging.
     */
    private void compressAndUpload(String imgPath, boolean isSuccess) {
        Logger.v("uploadImg begin uploadImg path = " + photoPath);
        if (!isSuccess) {
            finishUpload(ErrorMessageManager.getInstance().getErrorMessage(-5), null);
            return;
        }
        imgPath = (TextUtils.isEmpty(imgPath) ? photoPath : imgPath);
        Logger.v("path = " + imgPath);
        final String filePath = imgPath;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                Logger.v("uploadImg begin compress path = " + filePath);
                int imgWidth = uploadInfo == null ? -1 : parseIntSafely(uploadInfo.getClipWidth());
                int imgHeight = uploadInfo == null ? -1 : parseIntSafely(uploadInfo.getClipHeight());
                int maxSize = uploadInfo == null ? -1 : parseIntSafely(uploadInfo.getMaxSize());

                // The host is checked after the clip sizes are read. If it is gone the task
                // returns with no reply, and uploadInfo and uploadCallback stay set until the next
                // request replaces them.
                if (!isContainerAlive()) {
                    Logger.e("activity dialog is null, can't create temp picture");
                    return;
                }
                final File file = ImageUtils.uriToImageFile(container.getCurrentActivity(),
                        cameraUri, imgWidth, imgHeight, maxSize);
                Logger.d("uploadImg compressImgPath: " + (file == null ? "null" : file.getAbsolutePath()));
                Logger.v("uploadImg end compress path = " + filePath);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            uploadFile(file);
                        } else if (uploadCallback != null) {
                            sendResult(uploadCallback, "img is null");
                        }
                    }
                });
            }
        });
    }

    /**
     * A data Uri in the result Intent is resolved to a path and also replaces cameraUri, which
     * covers gallery picks. A camera result without data keeps the Uri set by openCamera. With
     * scoped storage, an unresolved path is retried from cameraUri. The result is routed by
     * request code, and every result is then forwarded to the host's browser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.v("onActivityResult resultCode = " + resultCode
                + ", requestCode = " + requestCode
                + ", data = " + (data != null ? data.getDataString() : "null"));
        String photoPathLocal = "";
        if (data != null && !TextUtils.isEmpty(data.getDataString())) {
            // A null container skips resolution, so a late result after release keeps the old
            // cameraUri and an empty path.
            if (null != container) {
                photoPathLocal = UriUtils.getFilePath(container.getCurrentActivity(),
                        Uri.parse(data.getDataString()));
                cameraUri = Uri.parse(data.getDataString());
            }
        }
        Logger.d("onActivityResult imgPath = " + photoPathLocal);
        Logger.d("onActivityResult uri = " + cameraUri);
        if (TextUtils.isEmpty(photoPathLocal) && ImageUtils.isScopedStorageEnabled() && cameraUri != null && container != null) {
            photoPathLocal = UriUtils.getFilePath(container.getCurrentActivity(), cameraUri);
            Logger.d("onActivityResult AndroidQ imgPath = " + photoPathLocal);
        }

        if (requestCode == PIC_PICK_REQ) {
            // RESULT_OK is the only success. A cancelled pick or capture produces error message -5
            // in both flows.
            handleCameraResult(photoPathLocal, resultCode == Activity.RESULT_OK);
        } else if (requestCode == PIC_UPLOAD_REQ) {
            compressAndUpload(photoPathLocal, resultCode == Activity.RESULT_OK);
        }
        // Forwarding happens for every request code, including ones this class does not handle, so
        // results meant for the browser are passed on through both of its result methods.
        if (container != null && container.getBrower() != null) {
            container.getBrower().onActivityResult(requestCode, resultCode, data);
            container.getBrower().onActivityResultInternal(resultCode, data);
        }
    }

    /**
     * After this, isContainerAlive is false and runOnUiThread drops all work. HTTP or permission
     * callbacks still in flight may run, but their replies are discarded.
     */
    @Override
    public void release() {
        Logger.d("release this = " + this + ", mContainer = " + container);
        container = null;
    }
}
