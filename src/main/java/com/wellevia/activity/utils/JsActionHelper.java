/*
 * Connects a web page to native uploads and other native actions through the JS bridge, keeping
 * all of its state in static fields. addProtocolPrefix records a local path in handedPaths and
 * gives the page the prefixed form. Only prefixed paths whose remainder was recorded pass
 * isCustomProtocolPath. dealUploadNativeFileInfo stamps a new identifier, replies to the page with
 * it, and starts uploads through UploadManager. Per-file failures and one final all-finished
 * result go back through ActivitySDK.nativeToJs. The other methods build the standard code/message
 * JSON replies, open deeplinks and read files as Base64 on a worker thread.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.FileUploadInfo;
import com.wellevia.activity.media.upload.UploadManager;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.activity.thread.ThreadExecutor;
import com.wellevia.jsbridge.JsCallback;
import com.wellevia.global.base.utils.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Has no instance members, so every caller in the process shares one identifier, one uploading
 * flag and one set of handed paths.
 */
public class JsActionHelper {

    /**
     * Receives the Base64 text of a file, or an empty string when reading or encoding failed.
     */
    public interface ResultCallback {
        void onResult(String base64);
    }

    // 本地文件的自定义协议前缀
    private static final String APP_NATIVE_CALL = "actcustomprotocol://";

    /**
     * Matched case-insensitively by isLocalFilePath only; unlike the custom protocol, no
     * recorded-path check applies to it.
     */
    private static final String APP_LOCAL_FILE = "actlocalfile://";

    /**
     * Set to true when an upload is started and back to false when its final all-finished result
     * is pushed.
     */
    private static boolean uploading = false;

    /**
     * Rewritten at the start of every dealUploadNativeFileInfo call; it stays empty until the
     * first call.
     */
    private static String identifier = "";

    // The local files handed to pages; the custom protocol reaches these and no others.
    private static final Set<String> handedPaths = Collections.synchronizedSet(new HashSet<String>());

    /**
     * 获取上传的标识符
     */
    public static String getIdentifier() {
        return identifier;
    }

    public static String addProtocolPrefix(String pures) {
        if (!TextUtils.isEmpty(pures)) {
            // Recording the bare path is what later lets isCustomProtocolPath accept the prefixed
            // form.
            handedPaths.add(pures);
            String newres = APP_NATIVE_CALL + pures;
            return newres;
        }

        return pures;
    }

    /**
     * Sends {"code": errorCode, "message": message} as a string. A put failure is only logged, so
     * the page may get a partly filled object.
     */
    public static void callbackFail(int errorCode, String message, JsCallback jsCallback) {
        Logger.d("onFailCall message = " + message);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", errorCode);
            jsonObject.put("message", message);
        } catch (Exception e) {
            Logger.e("onFailCall catch :" + e.getMessage());
        }

        // With a null callback the reply is built and logged but goes nowhere.
        if (jsCallback != null) {
            jsCallback.onCallBack(jsonObject.toString());
        }
    }

    /**
     * Sends code 0 once startActivity returns. Any exception in the block, such as no activity
     * handling the URI, gives ERROR_INNER instead.
     */
    public static void openDeeplink(Activity context, String dpStr, JsCallback jsCallback) {
        Logger.d("deeplink scheme = " + dpStr);
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(dpStr));
            // Needs an Activity context because the intent carries no new-task flag.
            context.startActivity(intent);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 0);
                jsonObject.put("message", "成功");
            } catch (Exception e) {
                Logger.e("deeplink catch :" + e.getMessage());
            }

            if (jsCallback != null) {
                jsCallback.onCallBack(jsonObject.toString());
            }
        } catch (Exception e) {
            callbackFail(ActivityErrorCode.ERROR_INNER, "not support this scheme.", jsCallback);
        }
    }

    /**
     * Removes the prefix only from a path that passes isCustomProtocolPath; an unrecorded prefixed
     * path comes back with its prefix still on.
     */
    public static String stripProtocolPrefix(String res) {
        if (isCustomProtocolPath(res)) {
            // String.replace removes every occurrence of the prefix, not just the leading one.
            return res.replace(APP_NATIVE_CALL.toLowerCase(), "");
        }
        return res;
    }

    /**
     * Dispatches on uploadType: 1 uploads images, 2 a video, 3 a file, 4 a cover plus a file, and
     * any other value gets a -1 reply. Results reach the page twice: first the identifier through
     * jsCallback, then results through nativeToJs.
     */
    public static void dealUploadNativeFileInfo(Context context, final FileUploadInfo info, JsCallback jsCallback) {
        // The upload callbacks call getIdentifier() when they fire, not a captured copy, so they
        // report whatever this field holds at that moment.
        identifier = "" + System.currentTimeMillis();
        if (info.uploadType == 1) {
            final int total = info.uploadArrayFilePath.size();
            final AtomicInteger count = new AtomicInteger(0);
            // An empty path list fails with -2 before any identifier reply is sent.
            if (total <= 0) {
                callbackFail(-2, "UploadNativeFileInfo : info error.", jsCallback);
                return;
            }
            // Sent before the loop, so the identifier reply goes out before any result the loop
            // can push synchronously.
            callbackIdentifier(jsCallback);
            for (int i = 0; i < info.uploadArrayFilePath.size(); i++) {
                final String tempFilePath = info.uploadArrayFilePath.get(i);

                Logger.d("onUploadNativeFile dealUploadNativeFileInfo tempFilePath = " + tempFilePath + ", finalI = " + i);
                // Only recorded custom-protocol paths are uploaded; the rest take the else branch.
                if (isCustomProtocolPath(tempFilePath)) {
                    // Copies the index into a final so the callback can write back to the matching
                    // slot.
                    final int finalI = i;
                    Logger.d("onUploadNativeFile uploadImage finalI = " + finalI);
                    uploading = true;

                    String businessType = info.businessType;
                    // The upload gets the bare path, while failure reports use the original
                    // prefixed tempFilePath.
                    String tempFile = tempFilePath.replace(APP_NATIVE_CALL.toLowerCase(), "");

                    UploadManager.uploadImage(context, finalI, businessType, tempFile, new UploadManager.ImageUploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            Logger.d("dealUploadNativeFileInfo onSuccess timeInteger.get() = " + count.get());
                            count.incrementAndGet();
                            // The input list is overwritten in place, so when all are done it
                            // holds one result per input, in input order.
                            info.uploadArrayFilePath.set(finalI, url);

                            // Example: with 3 paths, the finish is pushed by whichever callback or
                            // skipped path brings count to 3, whatever order the uploads end in.
                            if (count.get() == total) {
                                uploading = false;
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(
                                        JsActionResult.createUploadAllFinishedResult(info.uploadArrayFilePath,
                                                getIdentifier(), "")));
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            Logger.d("dealUploadNativeFileInfo onFail errorCode = " + errorCode + ", errorMsg = " + errorMessage);
                            count.incrementAndGet();
                            // 7004 时改用默认图片
                            if (errorCode == 7004
                                    && !TextUtils.isEmpty(info.defaultPicture)) {
                                info.uploadArrayFilePath.set(finalI, info.defaultPicture);
                            } else {
                                // An empty string keeps the slot filled, so the final list still
                                // lines up with the input indexes.
                                info.uploadArrayFilePath.set(finalI, "");
                            }
                            // The per-file failure is pushed before the completion check, so it
                            // comes ahead of the all-finished result.
                            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.uploadFileOnFail(finalI,
                                    getIdentifier(), tempFilePath, "", errorCode, errorMessage)));

                            if (count.get() == total) {
                                uploading = false;
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(
                                        JsActionResult.createUploadAllFinishedResult(info.uploadArrayFilePath,
                                                getIdentifier(), "")));
                            }
                        }
                    });
                } else {
                    // Unrecorded paths count as done at once. If no path is recorded, the finish
                    // is pushed inside this loop and uploading is never set.
                    count.incrementAndGet();
                    info.uploadArrayFilePath.set(i, "");

                    if (count.get() == total) {
                        uploading = false;
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createUploadAllFinishedResult(info.uploadArrayFilePath,
                                getIdentifier(), "")));
                    }
                }
            }

            // 上传视频
        } else if (info.uploadType == 2) {
            // Only the first path is used; an empty list yields "", which fails the protocol check
            // and gets the illegal-path reply.
            String filePathTemp = info.uploadArrayFilePath.isEmpty() ? "" : info.uploadArrayFilePath.get(0);
            Logger.d("onUploadNativeFile dealUploadNativeFileInfo 2 tempFilePath = " + filePathTemp);
            if (isCustomProtocolPath(filePathTemp)) {
                callbackIdentifier(jsCallback);
                // Cleared in both callbacks, after the all-finished result is pushed.
                uploading = true;

                String tempFilePath = filePathTemp.replace(APP_NATIVE_CALL.toLowerCase(), "");

                UploadManager.uploadVideoFromPath(context, tempFilePath, new UploadManager.VideoUploadCallback() {
                    @Override
                    public void onSuccess(String videoUrl, String coverUrl) {
                        Logger.d("dealUploadNativeFileInfo onSuccess url = " + videoUrl + ", coverUrl = " + coverUrl);
                        List<String> list = new ArrayList<>();
                        list.add(videoUrl);
                        // The result list always has one entry, the video URL, with the cover URL
                        // sent alongside it.
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createUploadAllFinishedResult(list,
                                getIdentifier(), coverUrl)));
                        uploading = false;
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Logger.d("dealUploadNativeFileInfo 2 onFail errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        // A failed video gives two pushes: the failure report, then an
                        // all-finished result whose single entry is "".
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.uploadFileOnFail(0,
                                getIdentifier(), filePathTemp, "", errorCode, errorMsg)));

                        List<String> list = new ArrayList<>();
                        list.add("");
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createUploadAllFinishedResult(list,
                                getIdentifier(), "")));
                        uploading = false;
                    }
                });

            } else {
                // The identifier is still regenerated for this call, but the page gets only the -2
                // reply.
                callbackIllegalPath(jsCallback);
            }
            // 上传文件
        } else if (info.uploadType == 3) {
            // Follows the video branch, but passes businessType to uploadFile and sends no cover
            // URL.
            String filePathTemp = info.uploadArrayFilePath.isEmpty() ? "" : info.uploadArrayFilePath.get(0);
            Logger.d("onUploadNativeFile dealUploadNativeFileInfo 3 tempFilePath = " + filePathTemp);
            if (isCustomProtocolPath(filePathTemp)) {
                callbackIdentifier(jsCallback);
                uploading = true;
                String businessType = info.businessType;
                String tempFilePath = filePathTemp.replace(APP_NATIVE_CALL.toLowerCase(), "");
                // businessType is passed as given here; only type 4 substitutes a default.
                UploadManager.uploadFile(context,
                        businessType,
                        tempFilePath,
                        new UploadManager.ImageUploadCallback() {
                            @Override
                            public void onSuccess(String url) {
                                Logger.d("dealUploadNativeFileInfo onSuccess url = " + url);
                                List<String> list = new ArrayList<>();
                                list.add(url);
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createUploadAllFinishedResult(list,
                                        getIdentifier(), "")));

                                uploading = false;
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                Logger.d("dealUploadNativeFileInfo 3 onFail errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.uploadFileOnFail(0,
                                        getIdentifier(), filePathTemp, "", errorCode, errorMsg)));

                                List<String> list = new ArrayList<>();
                                list.add("");
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createUploadAllFinishedResult(list,
                                        getIdentifier(), "")));
                                uploading = false;
                            }
                        });
            } else {
                callbackIllegalPath(jsCallback);
            }
        } else if (info.uploadType != 4) {
            // Same code/message shape as callbackFail, with code -1.
            Logger.d("dealUploadNativeFileInfo uploadNativeFileInfo.uploadType = " + info.uploadType);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", -1);
                jsonObject.put("message", "not support this uploadType.");
            } catch (Exception e) {
                Logger.e("dealUploadNativeFileInfo catch :" + e.getMessage());
            }

            if (jsCallback != null) {
                jsCallback.onCallBack(jsonObject.toString());
            }
        } else {
            // 封面和文件各上传一次
            final int total = 2;
            // The cover and file uploads run independently; whichever callback brings count to 2
            // pushes the finish.
            final AtomicInteger count = new AtomicInteger(0);
            String filePathTemp = info.uploadArrayFilePath.isEmpty() ? "" : info.uploadArrayFilePath.get(0);
            // A one-element array lets the anonymous callbacks write the cover URL that the other
            // callback may read later.
            final String[] coverUrl = new String[1];
            // Gets the file URL only on success, so a failed file upload leaves it empty in the
            // finish result.
            final List<String> list = new ArrayList<>();

            // Both the cover and the file must be recorded custom paths; otherwise nothing is
            // uploaded and no identifier reply is sent.
            if (!isCustomProtocolPath(info.coverImage) || !isCustomProtocolPath(filePathTemp)) {
                callbackIllegalPath(jsCallback);
                return;
            }

            callbackIdentifier(jsCallback);
            uploading = true;

            String businessType = info.businessType;
            // An empty or null businessType becomes "video" for both uploads.
            if (TextUtils.isEmpty(businessType))
                businessType = "video";

            // upload cover.
            UploadManager.uploadImage(context,
                    0,
                    businessType,
                    info.coverImage.replace(APP_NATIVE_CALL.toLowerCase(), ""),
                    new UploadManager.ImageUploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            count.incrementAndGet();
                            // Set before the count check, so when the cover finishes last the
                            // finish already carries its URL.
                            coverUrl[0] = url;
                            if (count.get() == total) {
                                uploading = false;
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(
                                        JsActionResult.createUploadAllFinishedResult(list, getIdentifier(), coverUrl[0])));
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            count.incrementAndGet();
                            // Writing "" means the finish sends an empty cover rather than null
                            // when the cover fails.
                            coverUrl[0] = "";

                            // The failure report for the cover leaves the file path empty and
                            // names the cover path.
                            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(
                                    JsActionResult.uploadFileOnFail(0, getIdentifier(), "", info.coverImage, errorCode, errorMsg)));

                            if (count.get() == total) {
                                uploading = false;
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(
                                        JsActionResult.createUploadAllFinishedResult(list, getIdentifier(), coverUrl[0])));
                            }
                        }
                    });

            // upload file.
            UploadManager.uploadFile(context,
                    businessType,
                    filePathTemp.replace(APP_NATIVE_CALL.toLowerCase(), ""),
                    new UploadManager.ImageUploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            count.incrementAndGet();
                            // The URL is added before the count check, so it is in the list if
                            // this callback pushes the finish.
                            list.add(url);
                            if (count.get() == total) {
                                uploading = false;
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(
                                        JsActionResult.createUploadAllFinishedResult(list, getIdentifier(), coverUrl[0])));
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            count.incrementAndGet();

                            // The failure report for the file names both the file path and the
                            // cover path.
                            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(
                                    JsActionResult.uploadFileOnFail(0, getIdentifier(), filePathTemp, info.coverImage, errorCode, errorMsg)));

                            if (count.get() == total) {
                                uploading = false;
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(
                                        JsActionResult.createUploadAllFinishedResult(list, getIdentifier(), coverUrl[0])));
                            }
                        }
                    });
        }
    }

    /**
     * Used when a path fails isCustomProtocolPath; it replies -2 through callbackFail.
     */
    private static void callbackIllegalPath(JsCallback jsCallback) {
        Logger.d("dealUploadNativeFileInfo illegalFilePathCallback");
        callbackFail(-2, "error path.", jsCallback);
    }

    /**
     * Returns at once; the callback runs later on the ThreadExecutor thread, not the caller's.
     */
    public static void readFileAsBase64(final String path, final ResultCallback callback) {
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] buffer = FileUtil.readBytes(path);

                    if (callback != null)
                        callback.onResult(Base64.encodeToString(buffer, Base64.NO_WRAP));
                } catch (Exception e) {
                    Logger.e(e.getMessage());

                    // Any exception, including a failed read, is reported to the callback as "",
                    // not as an error.
                    if (callback != null) callback.onResult("");
                }
            }
        });
    }

    /**
     * Sends {"code": 0, "message": ..., "result": {key: value}}, a success reply with one result
     * field.
     */
    public static void callbackSuccess(String key, String value, JsCallback jsCallback) {
        Logger.d("onSuccess key = " + key + ", value = " + value);
        JSONObject jsonObject = new JSONObject();
        JSONObject infoObject = new JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("message", "成功");
            infoObject.put(key, value);
            jsonObject.put("result", infoObject);
        } catch (Exception e) {
            Logger.e("onUploadNativeFile catch :" + e.getMessage());
        }

        if (jsCallback != null) {
            jsCallback.onCallBack(jsonObject.toString());
        }
    }

    /**
     * Same success shape as callbackSuccess, with the current identifier under "identifier" and no
     * debug log.
     */
    private static void callbackIdentifier(JsCallback callback) {
        JSONObject outObj = new JSONObject();
        JSONObject inObj = new JSONObject();
        try {
            outObj.put("code", 0);
            outObj.put("message", "成功");
            inObj.put("identifier", getIdentifier());
            outObj.put("result", inObj);
        } catch (Exception e) {
            Logger.e("onUploadNativeFile catch :" + e.getMessage());
        }

        if (callback != null)
            callback.onCallBack(outObj.toString());
    }

    /**
     * Reflects only the static flag, which is shared by all uploads in the process.
     */
    public static boolean isUploading() {
        return uploading;
    }

    public static boolean isLocalFilePath(String path) {
        if (!TextUtils.isEmpty(path) && path.toLowerCase().startsWith(APP_LOCAL_FILE.toLowerCase())) {
            return true;
        }
        return false;
    }

    public static boolean isCustomProtocolPath(String path) {
        if (!TextUtils.isEmpty(path) && path.toLowerCase().startsWith(APP_NATIVE_CALL.toLowerCase())
                && handedPaths.contains(path.substring(APP_NATIVE_CALL.length()).trim())) {
            return true;
        }
        return false;
    }
}
