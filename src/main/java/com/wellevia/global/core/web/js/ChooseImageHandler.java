/*
 * Bridges web-page requests to pick or upload an image by showing a camera-or-album chooser,
 * starting the matching activity and replying through a JS callback. handleRequest leads to the
 * chooser with request code 10000, and onActivityResult later returns the picked image as base64
 * JSON. requestData validates an upload request and then either shows the chooser with code 10001
 * or turns the page's own base64 image into a file after a storage-permission check; both routes
 * end in uploadFile, a multipart POST whose reply goes through finishUpload. Request parameters,
 * callbacks and photoUri are shared fields, so each flow depends on its earlier step having stored
 * them. handlePayment and setCallback answer permission and capability queries separately.
 */
package com.wellevia.global.core.web.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.UrlUtils;
import com.wellevia.global.core.web.fragment.ActivityDialog;
import com.wellevia.global.core.web.fragment.PermissionDialog;
import com.wellevia.global.core.web.innerbridge.JsCallback;
import com.wellevia.global.core.web.manager.ActivityResources;
import com.wellevia.global.core.web.manager.ErrorMessageManager;
import com.wellevia.global.core.web.manager.PermissionManager;
import com.wellevia.global.core.web.models.DeviceParams;
import com.wellevia.global.core.web.models.PermissionInfo;
import com.wellevia.global.core.web.models.UploadInfo;
import com.wellevia.global.core.web.models.WebViewPropertyInfo;
import com.wellevia.global.core.web.net.FairyHttpEngine;
import com.wellevia.global.core.web.net.HttpCallback;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.global.core.web.utils.ImageUtils;
import com.wellevia.global.core.web.utils.JsonUtils;
import com.wellevia.activity.utils.UriUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理选择图片异步交互
 */
final class ChooseImageHandler extends BaseJsImpl {

    /**
     * Every UI action, result post and resource lookup goes through this; release sets it to null,
     * after which posts to the UI thread are dropped.
     */
    ActivityDialog activityDialog;
    /**
     * Clip width, clip height, max size, URL and signing settings of the current request; set by
     * storeRequest or handleUploadRequest and cleared by finishUpload.
     */
    private UploadInfo requestParams;
    /**
     * Receives the base64 result of a plain pick (request code 10000).
     */
    private JsCallback callback;
    /**
     * Receives the upload outcome (request code 10001 or a direct upload); finishUpload sets it to
     * null after replying, so later replies for the same request are skipped.
     */
    private JsCallback uploadCallback;
    /**
     * Image source used for conversion: the MediaStore entry created for the camera, or the URI
     * returned by the picker, whichever was set last.
     */
    private Uri photoUri;
    /**
     * Fallback file path used when no path could be resolved from the result; its file is also
     * deleted during cleanup.
     */
    private static String cameraPhotoPath;
    
    ChooseImageHandler(ActivityDialog dialog) {
        activityDialog = dialog;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The data string is logged only when the result intent is present, because a camera
        // result may carry no intent.
        Logger2.info("onActivityResult resultCode = " + resultCode + ", requestCode = " + requestCode
                + ", data = " + (data != null ? data.getDataString() : "null"));

        String imgPath = "";
        // A picker returns the chosen item as a data URI; it replaces photoUri so conversion reads
        // the picked image, not an earlier camera entry.
        if (data != null && !TextUtils.isEmpty(data.getDataString()) && activityDialog != null) {
            Uri uri = Uri.parse(data.getDataString());
            imgPath = UriUtils.getPathFromUri(activityDialog.getActivity(), uri);
            photoUri = Uri.parse(data.getDataString());
        }
        Logger2.debug("onActivityResult imgPath = " + imgPath);
        Logger2.debug("onActivityResult uri = " + photoUri);

        // Second attempt for the camera case: with scoped storage and no data in the result, the
        // path is resolved from the MediaStore URI made in chooseCamera.
        if (TextUtils.isEmpty(imgPath) && ImageUtils.isScopedStorageEnabled() && photoUri != null) {
            imgPath = UriUtils.getPathFromUri(activityDialog.getActivity(), photoUri);
            Logger2.debug("onActivityResult AndroidQ imgPath = " + imgPath);
        }

        // The result code is passed on and not checked here, so both handlers can send their own
        // cancel reply (-5).
        final boolean resultOK = resultCode == Activity.RESULT_OK;
        // 10000: 选择图片返回给js, 10001: 选择图片后上传
        if (requestCode == 10000) {
            // Both request codes come from showChooser and are passed through
            // PermissionClickListener to startActivityForResult; any other code is ignored.
            processPicked(imgPath, resultOK);
        } else if (requestCode == 10001) {
            uploadPickedImage(imgPath, resultOK);
        }
    }

    /**
     * 拿到图库中的图片后调用
     *
     * @param imgPath  image file path
     * @param resultOK is result is OK
     */
    private void uploadPickedImage(String imgPath, final boolean resultOK) {

        Logger2.info("uploadImg begin uploadImg path = " + cameraPhotoPath);

        // A cancelled or failed pick ends the upload at once with error -5 and still runs
        // temp-file cleanup.
        if (!resultOK) {
            finishUpload(ErrorMessageManager.getInstance().getErrorJson(-5), null);
            return;
        }

        // When the URI gives no file path, cameraPhotoPath is used instead.
        if (TextUtils.isEmpty(imgPath)) {
            imgPath = cameraPhotoPath;
        }

        Logger2.info("path = " + imgPath);
        final String finalImgPath = imgPath;
        // Decoding and compression run off the UI thread; doCompress posts the upload back to it.
        runInBackground(new Runnable() {
            @Override
            public void run() {
                Logger2.info("uploadImg begin compress path = " + finalImgPath);
                // A missing or unparseable value becomes -1, which is also used when there are no
                // request parameters at all.
                int width = requestParams == null ? -1 : parseIntOrDefault(requestParams.getClipWidth());
                int height = requestParams == null ? -1 : parseIntOrDefault(requestParams.getClipHeight());
                int maxSize = requestParams == null ? -1 : parseIntOrDefault(requestParams.getMaxSize());
                // This check runs on the background thread, because the dialog may have been
                // released while the task was queued.
                if (activityDialog == null) {
                    Logger2.error("activity dialog is null, can't create temp picture");
                    return;
                }
       
                // The image is read from photoUri; the path only appears in logs.
                doCompress(finalImgPath, photoUri, width, height, maxSize);
            }
        });
    }

    private void doCompress(String imgPath, Uri uri, int width, int height, int maxSize) {
        // Reads the URI, applies the clip size and max size, and writes the result to a file; a
        // null return means nothing usable was produced.
        final File compressImgPath = ImageUtils.saveUriAsFile(activityDialog.getActivity(), uri, width, height, maxSize);
        Logger2.debug("uploadImg compressImgPath: " + (compressImgPath == null ? "null" : compressImgPath.getAbsolutePath()));
        Logger2.info("uploadImg end compress path = " + imgPath);
        // The upload and the JS reply are posted back to the UI thread. If the dialog has been
        // released by then, runOnUiThread drops them and the compressed file stays on disk.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // uploadFile needs the UI thread for its network check and callback posts, so this
                // runs inside the posted runnable.
                if (compressImgPath != null) {
                    uploadFile(compressImgPath);
                } else if (uploadCallback != null) {
                    sendResponse(uploadCallback, "img is null");
                }
            }
        });
    }

    @Override
    public void close() {
        if (activityDialog != null) {
            activityDialog.close();
        }
    }

    @Override
    public void release() {
        // The dialog is dismissed before the reference is cleared; later async steps test for null
        // and stop rather than touch a dismissed dialog.
        if (activityDialog != null) {
            if (activityDialog.isDialogShowing()) {
                activityDialog.dismiss();
            }
            activityDialog = null;
        }
    }

    /**
     * Entry point for upload requests; the logged dialog state helps trace requests that arrive
     * after release.
     */
    @Override
    public void requestData(Context context, UploadInfo uploadInfo, JsCallback callback) {
        Logger2.debug("uploadImg mActivityDialog " + ((activityDialog == null) ? "= null" : "!= null"));
        handleUploadRequest(uploadInfo, callback);
    }

    void chooseCamera(int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A new MediaStore entry is made for each capture and kept in photoUri, because the camera
        // writes to it and may return no data in its result.
        photoUri = createImageUri(activityDialog.getActivity().getApplicationContext());

        Logger2.debug("chooseCamera mCameraPhotoPath uri= " + (photoUri.toString()));
        // The camera writes the full image to this URI instead of returning a thumbnail in the
        // result.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // 允许相机应用写入输出uri
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Logger2.verbose("takePictureIntent " + ((takePictureIntent != null) ? "!= null" : "= null"));
        // This null check comes after photoUri was built from activityDialog, so it only guards
        // the launch itself.
        if (activityDialog != null) {
            activityDialog.startActivityForResult(takePictureIntent, requestCode);
        }
    }

    /**
     * Entry point for a plain pick; the logged dialog state shows whether the chooser can be
     * shown.
     */
    @Override
    public void handleRequest(Context context, UploadInfo uploadInfo, JsCallback callback) {
        Logger2.debug("mActivityDialog " + ((activityDialog == null) ? "= null" : "!= null"));
        storeRequest(uploadInfo, callback);
    }

    /**
     * 存储web请求参数
     *
     * @param uploadInfo request params
     * @param callback   callback
     */
    private void storeRequest(UploadInfo uploadInfo, JsCallback callback) {
        // Both are stored before the chooser opens, because onActivityResult reads them later,
        // when this method has long returned.
        this.requestParams = uploadInfo;
        this.callback = callback;
        // Request code 10000 sends the result down the processPicked path in onActivityResult.
        showChooser(10000, callback);
    }

    /**
     * Shows a two-item list whose order (camera, then files) must match the which values in
     * PermissionClickListener.onClick.
     */
    private void showChooser(int requestCode, JsCallback callback) {

        // Without a dialog or activity there is nothing to show the chooser on, so the request
        // ends with no reply to JS.
        if (activityDialog == null || activityDialog.getActivity() == null) {
            Logger2.error("activityDialog is null!!!");
            return;
        }

        String[] choices = new String[]{
                getStringResource("global_lib_wp_act_tip_open_camera"),
                getStringResource("global_lib_wp_act_tip_open_files"),
        };
        // The callback travels with the listener only for logging context; the cancel listener
        // replies -5 directly, so a dismissed chooser still answers the page.
        new AlertDialog.Builder(activityDialog.getActivity())
                .setTitle(getStringResource("global_lib_wp_act_img_select"))
                .setItems(choices, new PermissionClickListener(this, requestCode, callback))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Logger2.debug("chooseImg onCancel");
                        if (callback != null) {
                            callback.onResult(ErrorMessageManager.getInstance().getErrorJson(-5));
                        }
                    }
                }).create().show();
    }

    /**
     * Returns an empty string rather than throwing when lookup fails, so titles and messages may
     * appear blank instead of crashing the chooser.
     */
    private String getStringResource(String id) {
        String resource = "";
        try {
            resource = ActivityResources.getLocalizedString(activityDialog.getActivity().getApplicationContext(), id);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(e.toString());
        }
        return resource;
    }

    /**
     * The order matters: validation first, then the dialog check, and the fields are stored only
     * for requests that can proceed.
     */
    private void handleUploadRequest(final UploadInfo uploadInfo, final JsCallback callback) {
        // 1.有参数问题或者缺少参数，直接回调js
        if (!(UrlUtils.isValidUrl(uploadInfo.getUrl()) && !TextUtils.isEmpty(uploadInfo.getImgKey()) && (!TextUtils.isEmpty(uploadInfo.getImg()) || !"uploadImg".equals(uploadInfo.getFuncname())))) {
            // Example: funcname "uploadImg" with an empty img fails this check (-2); any other
            // funcname with an empty img passes, as long as the URL is valid and imgKey is set.
            callback.onResult(ErrorMessageManager.getInstance().getErrorJson(-2));
            return;
        }

        // A null dialog stops the request with no reply, since nothing can be shown or written.
        if (activityDialog == null) {
            Logger2.error("activity dialog is null, can't create temp picture");
            return;
        }

        // Stored before branching, so both the chooser route and the direct route reply to the
        // same callback.
        this.uploadCallback = callback;
        this.requestParams = uploadInfo;

        // 2.没有图片数据时，让用户选择图片
        if (TextUtils.isEmpty(uploadInfo.getImg())) {
            // With no inline image the user picks one, and the 10001 code sends it through
            // uploadPickedImage.
            showChooser(10001, callback);
            return;
        }

        // 3.有图片数据时，先申请存储权限再生成图片文件并上传
        PermissionManager.getInstance().requestStoragePermission(activityDialog, new PermissionDialog.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> grantedList, List<String> deniedList, List<String> unSetList) {
                // Only a granted write permission lets the base64 data be written to a file; any
                // other outcome replies -6.
                if (grantedList.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Clip and size values come straight from the request and become -1 when
                    // absent or not numeric.
                    int width = parseIntOrDefault(uploadInfo.getClipWidth());
                    int height = parseIntOrDefault(uploadInfo.getClipHeight());
                    int maxSize = parseIntOrDefault(uploadInfo.getMaxSize());

                    File image = null;
                    try {
                        // Decodes the page's base64 image, applies the clip size and max size, and
                        // saves it as a file for the multipart upload.
                        image = ImageUtils.base64ToFile(activityDialog.getActivity(), uploadInfo.getImg(), width, height, maxSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.error(e.toString());
                        sendResponse(callback, e.toString());
                    }

                    Logger2.error("image = " + (image == null ? "null" : image.getAbsolutePath()));
                    // A null image means decoding produced no file, and the reply says so instead
                    // of uploading.
                    if (image != null) {
                        uploadFile(image);
                    } else {
                        sendResponse(callback, "image is null");
                    }
                } else {
                    sendResponse(callback, ErrorMessageManager.getInstance().getErrorJson(-6));
                }
            }
        });
    }

    /**
     * Builds and sends the multipart POST for an image file; every exit replies through
     * uploadCallback when it is set.
     */
    private void uploadFile(final File file) {
        String imgPath = "";
        if (file != null) {
            imgPath = file.getAbsolutePath();
        }
        Logger2.info("path = " + imgPath);

        // Offline requests stop here with -3 before any path or parameter checks.
        if (!UrlUtils.isNetworkAvailable(activityDialog.getActivity())) {
            if (uploadCallback != null) {
                sendResponse(uploadCallback, ErrorMessageManager.getInstance().getErrorJson(-3));
            }
            return;
        }

        // A null file gives an empty path, so cameraPhotoPath is the last fallback.
        if (TextUtils.isEmpty(imgPath)) {
            imgPath = cameraPhotoPath;
        }
        Logger2.debug("path = " + imgPath);

        // Rechecks the request, because the chooser route reaches here after an activity round
        // trip and requestParams may have been cleared.
        if (TextUtils.isEmpty(imgPath) || requestParams == null || !UrlUtils.isValidUrl(requestParams.getUrl()) || TextUtils.isEmpty(requestParams.getImgKey())) {
            if (uploadCallback != null) {
                uploadCallback.onResult(ErrorMessageManager.getInstance().getErrorJson(-2));
            }

            return;
        }

        final String finalImgPath = imgPath;
        Logger2.info("uploadImg begin requestImageNet path = " + finalImgPath);
        // The page's extra data is a JSON string turned into a map; it is sent as form fields only
        // when a signature is made.
        String params = requestParams.getData();
        String sign = "";
        HashMap<String, String> map = JsonUtils.jsonToMapFiltered(params);

        // The request's signature name selects a key from the config map; no dialog or config
        // means an empty key and an unsigned upload.
        String key = activityDialog != null && activityDialog.getConfig() != null ? activityDialog.getConfig().mSignatureInfo.get(requestParams.getSignature()) : "";
        Logger2.debug("key = " + (TextUtils.isEmpty(key) ? "empty" : "***"));
        //基于sdk的参数
        if (!TextUtils.isEmpty(key)) {
            // An appId already present in the page data is kept; only a missing one is filled from
            // the request.
            if (!map.containsKey("appId")) {
                map.put("appId", requestParams.getAppId());
            }
            // A fresh millisecond timestamp is added before hashing, so every signed upload gets a
            // different sign.
            map.put("t", String.valueOf(System.currentTimeMillis()));
            // The sign covers every map entry, including appId and t, so the same entries must be
            // sent unchanged below.
            sign = HashUtils.generateSign(map, key);
        }
        FairyHttpEngine httpEngine = new FairyHttpEngine(requestParams.getUrl(), FairyHttpEngine.HttpMethod.POST);
        // Unsigned requests send only the file and headers; the page's data fields are left out.
        if (!TextUtils.isEmpty(sign) && map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                httpEngine.addParam(entry.getKey(), entry.getValue());
            }
            httpEngine.addParam("sign", sign);
        }

        // The image is sent under the field name chosen by the page.
        httpEngine.addFile(requestParams.getImgKey(), finalImgPath);

        // Configured headers are copied as they are onto every upload.
        if (activityDialog != null && activityDialog.getConfig() != null && activityDialog.getConfig().mHeaderInfo != null && activityDialog.getConfig().mHeaderInfo.size() > 0) {
            for (Map.Entry<String, String> entry : activityDialog.getConfig().mHeaderInfo.entrySet()) {
                httpEngine.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // Only the exact string "1" turns on the device-info header.
        if ("1".equals(requestParams.getAddDeviceInfo())) {
            String appChannelId = null;
            String mediaId = null;

            if (activityDialog != null && activityDialog.getConfig() != null) {
                appChannelId = activityDialog.getConfig().mChannelId;
                mediaId = activityDialog.getConfig().mMediaId;
            }

            if (activityDialog != null) {
                // Channel and media IDs may still be null here when no config exists; DeviceParams
                // gets them as they are.
                String header = DeviceParams.getInstance().getParams(activityDialog.getActivity().getApplicationContext(), appChannelId, mediaId).toString();
                Logger2.debug("uploadImg Header=" + header);
                httpEngine.addHeader("X-Client-Data", header);
            }
        }

        final File finalFile = file;
        // Both outcomes go through finishUpload, which deletes the uploaded temp file and clears
        // the request state.
        httpEngine.send(new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger2.info("uploadImg onResponse end uploadImg success! path = " + data);
                // The server response body goes to the page unchanged.
                finishUpload(data, finalFile);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger2.info("uploadImg onError end uploadImg error! throwable = " + throwable.toString());

                // Any network or HTTP failure is reported as the same -3 error.
                finishUpload(ErrorMessageManager.getInstance().getErrorJson(-3), finalFile);
            }
        });
    }

    /**
     * Opens a document picker for images; the chosen URI arrives as the result intent's data in
     * onActivityResult.
     */
    void chooseAlbum(int requestCode) {
        Logger2.verbose("chooseAlbum requestCode=" + requestCode);
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        innerIntent.setType("image/*");
        if (activityDialog != null) {
            try {
                // A failure to start the picker is only logged, so the page gets no reply for this
                // request.
                activityDialog.startActivityForResult(innerIntent, requestCode);
            } catch (Exception e) {
                Logger2.error("ActivityJsImpl chooseImg" + e.getMessage());
            }

        }
    }

    /**
     * The display name carries the current time in milliseconds, giving each capture its own name,
     * for example JPEG_1700000000000.jpg.
     */
    private Uri createImageUri(Context context) {
        String state = Environment.getExternalStorageState();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "JPEG_" + System.currentTimeMillis() + ".jpg");
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        // External storage is used only when mounted; otherwise the entry goes to internal media
        // storage.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Any failure, including null input or text such as "abc", returns -1; "720" returns 720.
     */
    private int parseIntOrDefault(String value) {
        int width = -1;
        try {
            width = Integer.parseInt(value);
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
        return width;
    }

    /**
     * Single end point of an upload: reply, delete temp files, then reset state so the next
     * request starts clean.
     */
    private void finishUpload(final String res, File compressImgPath) {
        Logger2.verbose("mUploadCallback " + ((uploadCallback == null) ? "= null" : "!= null"));
        if (uploadCallback != null) {
            sendResponse(uploadCallback, res);
        }
        Logger2.error(res);
        deleteTempFiles(compressImgPath);

        // Clearing these after the reply means late results from the same request find no callback
        // and send nothing.
        requestParams = null;
        uploadCallback = null;
    }

    /**
     * Removes the compressed upload file when given one, and also the cameraPhotoPath file when it
     * is set.
     */
    private void deleteTempFiles(File compressImgPath) {
        if (compressImgPath != null) {
            Logger2.debug("deleteTempImageFile imgFile = " + compressImgPath.getAbsolutePath());
            Logger2.info("delete = " + (compressImgPath.delete()));
        }
        if (!TextUtils.isEmpty(cameraPhotoPath)) {
            Logger2.debug("deleteTempImageFile mCameraPhotoPath = " + cameraPhotoPath);
            Logger2.info("delete = " + (new File(cameraPhotoPath).delete()));
        }
    }

    /**
     * Callbacks are always delivered on the UI thread; if the dialog is gone, the reply is
     * silently dropped.
     */
    private void sendResponse(final JsCallback callback, final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    /**
     * Each call builds its own single-thread executor, so separate tasks do not wait for each
     * other.
     */
    private void runInBackground(Runnable runnable) {
        Executors.newSingleThreadExecutor().execute(runnable);
    }

    /**
     * Processes the picked image in the background, then sends the result json to js on the UI thread.
     */
    private void processPicked(final String photoOriPath, final boolean resultOk) {
        // Building the result may decode and compress a large image, so it runs in the background
        // before being posted back.
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final String result = buildImageResult(photoOriPath, resultOk);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read when the post runs, so a newer handleRequest may
                        // have replaced it by then.
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * An empty imgPath means failure: code -1 with the error text in img; otherwise code 0 with
     * the base64 data in img.
     */
    private JSONObject buildResultJson(String imgPath, String errMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", TextUtils.isEmpty(imgPath) ? -1 : 0);
            json.put("message", getStringResource(TextUtils.isEmpty(imgPath) ? "global_lib_wp_act_img_js_failed" : "global_lib_wp_act_img_js_success"));
            JSONObject result = new JSONObject();
            result.put("img", TextUtils.isEmpty(imgPath) ? errMsg : imgPath);
            json.putOpt("result", result);
        } catch (JSONException e) {
            Logger2.error(e.toString());
        }
        return json;
    }

    /**
     * Reports to the page whether a named player class can be loaded, by probing it with
     * Class.forName.
     */
    @Override
    public void setCallback(final JsCallback callback) {
        if (callback != null) {
            JSONObject object = new JSONObject();
            try {
                JSONObject result = new JSONObject();
                boolean canPlay;
                try {
                    // Loading by name finds out if the class is on the classpath without a
                    // compile-time dependency on it.
                    Class.forName("com.wanmei.player.widget.WMVodPlayer");
                    canPlay = true;
                } catch (ClassNotFoundException e) {
                    canPlay = false;
                }
                result.put("canPlay", canPlay);
                object.put("code", 0);
                object.put("message", "成功");
                object.put("result", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply is posted through runOnUiThread, so nothing arrives once the dialog has
            // been released.
            sendResponse(callback, object.toString());
        }



    }

    private void runOnUiThread(Runnable r) {
        if (activityDialog != null) {
            activityDialog.getActivity().runOnUiThread(r);
        }
    }

    /**
     * Runs on a background thread and returns the JSON text for the pick callback: base64 on
     * success, -5 on cancel or released dialog.
     */
    private String buildImageResult(String photoOriPath, boolean resultOk) {
        if (activityDialog == null) {
            Logger2.error("activity dialog is null, can't create temp picture");
            return ErrorMessageManager.getInstance().getErrorJson(-5);
        }

        String result;
        if (resultOk) {
            if (TextUtils.isEmpty(photoOriPath)) {
                // The path only decides whether cleanup runs; the image itself is read from
                // photoUri.
                photoOriPath = cameraPhotoPath;
            }

            String errMsg = "";
            String imgPath = "";
            // Missing request parameters mean -1 for all three limits, passed on to ImageUtils as
            // they are.
            int width = requestParams == null ? -1 : parseIntOrDefault(requestParams.getClipWidth());
            int height = requestParams == null ? -1 : parseIntOrDefault(requestParams.getClipHeight());
            int maxSize = requestParams == null ? -1 : parseIntOrDefault(requestParams.getMaxSize());
            try {
                // Errors are caught so their text can be returned to the page in the img field
                // rather than failing the callback.
                imgPath = ImageUtils.uriToBase64(activityDialog.getActivity(), photoUri, width, height, maxSize);
                Logger2.error("img = " + imgPath);
            } catch (Exception e) {
                Logger2.error(e.toString());
                errMsg = e.toString();
            }
            result = buildResultJson(imgPath, errMsg).toString();
        } else {
            result = ErrorMessageManager.getInstance().getErrorJson(-5);
        }

        // in case the file were created but not deleted
        if (!TextUtils.isEmpty(photoOriPath)) {
            // Passing null removes only the cameraPhotoPath file, since a plain pick creates no
            // compressed upload file.
            deleteTempFiles(null);
        }

        Logger2.debug("result = " + result);
        return result;
    }

    /**
     * Accepts link actions without doing anything and without calling the callback.
     */
    @Override
    public void handleLinkAction(WebViewPropertyInfo webViewInfo, JsCallback jsCallback){

    }

    /**
     * Asks for one runtime permission chosen by info.permissionType and replies 0 if granted, -7
     * if not.
     */
    @Override
    public void handlePayment(PermissionInfo info, final JsCallback callback) {
        // A missing dialog, missing info or finishing activity ends the request with no reply.
        if (activityDialog == null || info == null) {
            return;
        }
        Activity currentActivity = activityDialog.getActivity();
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        String permissionType = "";
        // Each known type fills in only the text fields the page left blank, so page-supplied
        // wording always wins.
        if(TextUtils.equals("camera", info.permissionType)) {
            permissionType = android.Manifest.permission.CAMERA;
            if (TextUtils.isEmpty(info.permissionName)) {
                info.permissionName = "摄像头";
            }
            if (TextUtils.isEmpty(info.tip1)) {
                info.tip1 = "为确保功能使用正常，请允许我们访问您的如下权限";
            }
            if (TextUtils.isEmpty(info.tip2)) {
                info.tip2 = "是否重试如下权限的申请";
            }
            if (TextUtils.isEmpty(info.tip3)) {
                info.tip3 = "请到设置界面手动打开相机权限";
            }
        } else if(TextUtils.equals("readExternalStorage", info.permissionType)) {
            permissionType = android.Manifest.permission.READ_EXTERNAL_STORAGE;
            if (TextUtils.isEmpty(info.permissionName)) {
                info.permissionName = "读外部存储";
            }
            if (TextUtils.isEmpty(info.tip1)) {
                info.tip1 = "为方便您保存、分享或上传图片，请允许我们访问您的如下权限";
            }
            if (TextUtils.isEmpty(info.tip2)) {
                info.tip2 = "是否重试如下权限的申请";
            }
            if (TextUtils.isEmpty(info.tip3)) {
                info.tip3 = "请到设置界面手动打开读取外部存储权限";
            }
        } else if(TextUtils.equals("recordAudio", info.permissionType)) {
            permissionType = android.Manifest.permission.RECORD_AUDIO;
            if (TextUtils.isEmpty(info.permissionName)) {
                info.permissionName = "麦克风";
            }
            if (TextUtils.isEmpty(info.tip1)) {
                info.tip1 = "需要获取录音权限，以正常使用麦克风功能。";
            }
            if (TextUtils.isEmpty(info.tip2)) {
                info.tip2 = "拒绝使用录音权限将无法使用此功能。";
            }
            if (TextUtils.isEmpty(info.tip3)) {
                info.tip3 = "请到设置界面手动打开录音权限。";
            }
        } else if(TextUtils.equals("writeExternalStorage", info.permissionType)) {
            permissionType = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (TextUtils.isEmpty(info.permissionName)) {
                info.permissionName = "写外部存储";
            }
            if (TextUtils.isEmpty(info.tip1)) {
                info.tip1 = "为确保功能使用正常，请允许我们访问您的如下权限";
            }
            if (TextUtils.isEmpty(info.tip2)) {
                info.tip2 = "是否重试如下权限的申请";
            }
            if (TextUtils.isEmpty(info.tip3)) {
                info.tip3 = "请到设置界面手动打开写外部存储权限";
            }
        }
        Logger2.debug( "PERMISSION = " + permissionType);
        // An unknown permissionType leaves this empty, so nothing is requested and the callback is
        // never called.
        if (!TextUtils.isEmpty(permissionType)) {
            LinkedHashMap<String, String> targetValue = new LinkedHashMap<>();
            // A single entry maps the Android permission to the name shown in the request dialog.
            targetValue.put(permissionType, info.permissionName);
            // The three tips are passed in order: why the permission is needed, whether to retry,
            // and how to enable it in settings.
            com.wellevia.global.core.moudle.permission.PermissionManager.enqueueRequest(currentActivity, true, new String[]{info.tip1, info.tip2, info.tip3}, targetValue
                    , new com.wellevia.global.core.moudle.permission.PermissionManager.PermissionResultListener() {
                        @Override
                        public void onPermissionResult(List<String> permitted, List<String> rejected, List<String> unset) {
                            Logger2.debug("requestPermission onPermissionResult.");
                            JSONObject object = new JSONObject();
                            // Success means at least one permission was permitted; an empty or
                            // null list counts as failure.
                            if(permitted != null && permitted.size() > 0) {
                                try {
                                    object.put("code", 0);
                                    object.put("message", "成功");
                                } catch (Exception e) {
                                    Logger2.error("onPermissionResult list catch :" + e.getMessage());
                                }
                            } else {
                                try {
                                    object.put("code", -7);
                                    object.put("message", "失败");
                                } catch (Exception e) {
                                    Logger2.error("onPermissionResult catch :" + e.getMessage());
                                }
                            }
                            if(callback != null) {
                                callback.onResult(object.toString());
                            }
                        }
                    }
            );
        }
    }

    /**
     * the listener to catch the choosing event
     */
    private class PermissionClickListener implements DialogInterface.OnClickListener {
        final JsCallback callback;
        final int requestCode;

        /**
         * Keeps the request code so the chosen activity returns to the same onActivityResult
         * branch.
         */
        PermissionClickListener(ChooseImageHandler handler, int requestCode, JsCallback callback) {
            this.requestCode = requestCode;
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Logger2.debug("chooseImg onClick which = " + which);

            // which follows the order of the choices array in showChooser: 0 is camera, 1 is
            // files.
            if (which == 0) {
                chooseCamera(requestCode);
            } else if (which == 1) {
                chooseAlbum(requestCode);
            }

            // The list dialog is closed by hand after launching, so its cancel listener does not
            // run and send -5.
            dialog.dismiss();
        }
    }
}
