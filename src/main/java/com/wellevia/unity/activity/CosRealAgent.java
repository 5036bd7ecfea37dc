/*
 * Bridges calls from the Unity side to the ActivitySDK cos API. Each public method takes a params
 * string, and sometimes raw bytes, and turns it into SDK request objects through CosTool. It then
 * calls the matching SDK method and relays each SDK callback to its OnActivitySDKCallback
 * counterpart, converting byte arrays to Base64 strings and string arrays to JSON text on the way.
 * The three choose methods post their SDK call to the main thread through the shared handler and
 * pass the current activity; the other methods call the SDK directly on the caller's thread with
 * the application context. Integer return values only report whether a request was dispatched (-2
 * for empty params, 0 otherwise), and the real outcome arrives later through the callback.
 */
package com.wellevia.unity.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadImageResult;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithDataCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithFilePathCallback;
import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadImageListCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.unity.activity.tool.CosTool;
import com.wellevia.unity.activity.tool.LogUtil;
import com.wellevia.unity.activity.utils.Base64Util;
import com.wellevia.unity.activity.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CosRealAgent {

    /**
     * Bound to the main looper and used only by the three choose methods, so their SDK calls run
     * on the UI thread whichever thread Unity calls from. Because the work is posted, those
     * methods return before the SDK has been called at all.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Private, so the only instance is the one Holder builds.
     */
    private CosRealAgent() {
    }

    /**
     * Holder idiom: the JVM initialises Holder, and so creates INSTANCE, on the first getInstance
     * call. Class initialisation guarantees one instance even when several threads call at once.
     */
    private static class Holder {
        public static final CosRealAgent INSTANCE = new CosRealAgent();
    }

    public static CosRealAgent getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Always returns 0, even with a null callback, because the SDK call is only queued here;
     * success or failure reaches Unity solely through callback. UnityPlayer.currentActivity is
     * read inside run, so it is the activity current when the runnable executes, not when this
     * method was called.
     */
    public int chooseImageUpload(OnActivitySDKCallback.ICosSelectImgUploadParamCallback callback) {
        LogUtil.d("chooseImageUpload");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().cosAPI().chooseImageUpload(UnityPlayer.currentActivity, new ICosSelectImgUploadParamCallback() {
                    @Override
                    public void onSuccess(String[] urls, String[] jsonInfo) {
                        LogUtil.d("chooseImageUpload onSuccess urls=" + Arrays.toString(urls));
                        LogUtil.d("chooseImageUpload onSuccess jsonInfo=" + Arrays.toString(jsonInfo));
                        if (callback != null) {
                            // The SDK hands back two String arrays but the Unity callback takes
                            // strings, so each array is turned into one JSON string by
                            // GsonUtil.getJsonString before relaying.
                            callback.onSuccess(GsonUtil.getJsonString(urls), GsonUtil.getJsonString(jsonInfo));
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        LogUtil.d("chooseImageUpload onFail code=" + code + ", msg=" + msg);
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                });
            }
        });

        return 0;
    }

    /**
     * Same queue-then-return-0 pattern as chooseImageUpload. On success uuid, url and jsonInfo
     * pass through unchanged. On failure the uuid is forwarded along with code and message.
     */
    public int chooseAvatarUpload(OnActivitySDKCallback.ICosUploadParamCallback callback) {
        LogUtil.d("chooseAvatarUpload");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().cosAPI().chooseAvatarUpload(UnityPlayer.currentActivity, new ICosUploadParamCallback() {
                    @Override
                    public void onSuccess(String uuid, String url, String jsonInfo) {
                        LogUtil.d("uploadImage chooseAvatarUpload url=" + url + ", uuid=" + uuid + ", json=" + jsonInfo);
                        if (callback != null) {
                            callback.onSuccess(uuid, url, jsonInfo);
                        }
                    }

                    @Override
                    public void onFail(String uuid, int code, String msg) {
                        LogUtil.d("chooseAvatarUpload onFail code=" + code + ", msg=" + msg);
                        if (callback != null) {
                            callback.onFail(uuid, code, msg);
                        }
                    }
                });
            }
        });

        return 0;
    }

    /**
     * Same posting pattern as the other choose methods. Success delivers four strings, with the
     * two URLs reordered as explained at the callback below.
     */
    public int chooseVideoUpload(OnActivitySDKCallback.ICosUploadVideoParamCallback callback) {
        LogUtil.d("chooseVideoUpload");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().cosAPI().chooseVideoUpload(UnityPlayer.currentActivity, new ICosUploadVideoParamCallback() {
                    @Override
                    public void onSuccess(String uuid, String imgUrl, String videoUrl, String jsonInfo) {
                        LogUtil.d("chooseVideoUpload uuid=" + uuid);
                        LogUtil.d("chooseVideoUpload imgUrl=" + imgUrl + ", videoUrl=" + videoUrl + ", jsonInfo=" + jsonInfo);
                        if (callback != null) {
                            // The Unity-side callback takes videoUrl before imgUrl, the reverse of
                            // the order the SDK delivers them. Keep this order in step with the
                            // receiving side.
                            callback.onSuccess(uuid, videoUrl, imgUrl, jsonInfo);
                        }
                    }

                    @Override
                    public void onFail(String uuid, int code, String msg) {
                        LogUtil.d("chooseVideoUpload onFail code=" + code + ", msg=" + msg);
                        if (callback != null) {
                            callback.onFail(uuid, code, msg);
                        }
                    }
                });
            }
        });

        return 0;
    }

    /**
     * Calls straight through on the caller's thread, with no handler post, no return value and no
     * callback to report completion.
     */
    public void ClearCache() {
        LogUtil.d("ClearCache");

        ActivitySDK.getInstance().cosAPI().clearCache();
    }

    /**
     * 图片上传
     *
     * @param params 图片参数
     */
    public int uploadImage(final String params, byte[] fileData, int fileDataLength, final OnActivitySDKCallback.ICosUploadParamCallback callback) {
        // Returns -2 when params is null or empty, before any SDK call and without invoking the
        // callback. Otherwise it returns 0 once the request has been handed to the SDK on the
        // caller's thread.
        LogUtil.d("uploadImage params=" + params + ", fileDataLength=" + fileDataLength);

        if (fileData != null) {
            // Concatenating a byte[] logs only its type and identity hash, not its contents. The
            // next line logs the array's actual length, which can be compared with the
            // fileDataLength passed in.
            LogUtil.d("uploadImage fileData=" + fileData);
            LogUtil.d("uploadImage fileDataLength=" + fileData.length);
        }

        // TextUtils.isEmpty is true for both null and "", so either value ends the call here with
        // -2.
        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        // The bean is built from the params string together with the bytes and the separately
        // passed length. The SDK receives the application context rather than the activity.
        ActivitySDK.getInstance().cosAPI().uploadImage(UnityPlayer.currentActivity.getApplicationContext(), CosTool.generateCosUploadBean(params, fileData, fileDataLength), new ICosUploadParamCallback() {
            @Override
            public void onSuccess(String uuid, String url, String jsonInfo) {
                LogUtil.d("uploadImage url=" + url + ", uuid=" + uuid + ", json=" + jsonInfo);
                if (callback != null) {
                    callback.onSuccess(uuid, url, jsonInfo);
                }
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                LogUtil.d("uploadImage onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onFail(uuid, code, msg);
                }
            }
        });
        return 0;
    }

    /**
     * 图片鉴权上传
     *
     * @param params 图片参数
     */
    public int uploadSignatureImage(final String params, byte[] fileData, int fileDataLength, final OnActivitySDKCallback.ICosUploadCallback callback) {
        // Follows the same validation and -2/0 contract as uploadImage. The differences are the
        // request built below and a success callback that carries only uuid and url, with no
        // jsonInfo.
        LogUtil.d("uploadSignatureImage params=" + params + ", fileDataLength=" + fileDataLength);

        if (fileData != null) {
            LogUtil.d("uploadSignatureImage fileData=" + fileData);
            LogUtil.d("uploadSignatureImage fileDataLength=" + fileData.length);
        }

        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        // The signature is parsed out of the same params string by parseSignatureFromParams and
        // passed separately from the bean, which comes from generateCosUploadSignatureBean. params
        // is therefore read twice.
        ActivitySDK.getInstance().cosAPI().uploadSignatureImage(UnityPlayer.currentActivity.getApplicationContext(), CosTool.parseSignatureFromParams(params),
                CosTool.generateCosUploadSignatureBean(params, fileData, fileDataLength), new ICosUploadCallback() {
                    @Override
                    public void onSuccess(String uuid, String url) {
                        LogUtil.d("uploadSignatureImage onSuccess url=" + url + ", uuid=" + uuid);
                        if (callback != null) {
                            callback.onSuccess(uuid, url);
                        }
                    }

                    @Override
                    public void onFail(String uuid, int code, String msg) {
                        LogUtil.d("uploadSignatureImage onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                        if (callback != null) {
                            callback.onFail(uuid, code, msg);
                        }
                    }
                });
        return 0;
    }

    /**
     * 图片下载
     *
     * @param params 图片参数
     */
    public int downloadImage(final String params, final OnActivitySDKCallback.ICosDownloadCallback callback) {
        // Returns -2 for null or empty params without calling back, and 0 once the download is
        // handed to the SDK.
        LogUtil.d("downloadImage params=" + params);

        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        ActivitySDK.getInstance().cosAPI().downloadImage(UnityPlayer.currentActivity.getApplicationContext(), CosTool.generateCosDownloadBean(params), new ICosDownloadCallback() {
            @Override
            public void onSuccess(String uuid, String filePath, byte[] bytes) {
                LogUtil.d("downloadImage onSuccess path=" + filePath + ", uuid=" + uuid);
                if (callback != null) {
                    // The downloaded bytes are encoded by Base64Util into a string, so Unity
                    // receives path and content as text. The uuid lets the caller pair the result
                    // with its request.
                    callback.onSuccess(uuid, filePath, Base64Util.encode(bytes));
                }
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                LogUtil.d("downloadImage onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onFail(uuid, code, msg);
                }
            }
        });
        // Logged as soon as the SDK call returns, before any callback, so "success" here means
        // only that the request was dispatched.
        LogUtil.d("downloadImage return success");
        return 0;
    }

    /**
     * 文件上传
     *
     * @param params 文件参数
     */
    public int uploadFile(final String params, byte[] fileData, int fileDataLength, final OnActivitySDKCallback.ICosUploadCallback callback) {
        // Same flow as uploadImage, including the -2 early return and the application context, but
        // it ends in the SDK's uploadFile. Its callback relays uuid and url without jsonInfo.
        LogUtil.d("uploadFile params=" + params + ", fileDataLength=" + fileDataLength);

        if (fileData != null) {
            LogUtil.d("uploadFile fileData=" + fileData);
            LogUtil.d("uploadFile fileDataLength=" + fileData.length);
        }

        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        ActivitySDK.getInstance().cosAPI().uploadFile(UnityPlayer.currentActivity.getApplicationContext(), CosTool.generateCosUploadBean(params, fileData, fileDataLength), new ICosUploadCallback() {
            @Override
            public void onSuccess(String uuid, String url) {
                LogUtil.d("uploadFile onSuccess url=" + url + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onSuccess(uuid, url);
                }
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                LogUtil.d("uploadFile onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onFail(uuid, code, msg);
                }
            }
        });
        return 0;
    }

    /**
     * 文件鉴权上传
     *
     * @param params 文件参数
     */
    public int uploadSignatureFile(final String params, byte[] fileData, int fileDataLength, final OnActivitySDKCallback.ICosUploadCallback callback) {
        // Mirrors uploadSignatureImage: the signature and the signature bean are both derived from
        // params and sent to the SDK's uploadSignatureFile.
        LogUtil.d("uploadSignatureFile params=" + params + ", fileDataLength=" + fileDataLength);

        if (fileData != null) {
            LogUtil.d("uploadSignatureFile fileData=" + fileData);
            LogUtil.d("uploadSignatureFile fileDataLength=" + fileData.length);
        }

        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        ActivitySDK.getInstance().cosAPI().uploadSignatureFile(UnityPlayer.currentActivity.getApplicationContext(), CosTool.parseSignatureFromParams(params),
                CosTool.generateCosUploadSignatureBean(params, fileData, fileDataLength), new ICosUploadCallback() {
                    @Override
                    public void onSuccess(String uuid, String url) {
                        LogUtil.d("uploadSignatureFile onSuccess url=" + url + ", uuid=" + uuid);
                        if (callback != null) {
                            callback.onSuccess(uuid, url);
                        }
                    }

                    @Override
                    public void onFail(String uuid, int code, String msg) {
                        LogUtil.d("uploadSignatureFile onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                        if (callback != null) {
                            callback.onFail(uuid, code, msg);
                        }
                    }
                });
        return 0;
    }

    /**
     * 文件下载
     *
     * @param params 文件参数
     */
    public int downloadFile(final String params, final OnActivitySDKCallback.ICosDownloadCallback callback) {
        // Same shape as downloadImage: -2 on empty params, otherwise 0, with the file bytes
        // relayed as a Base64 string beside the path.
        LogUtil.d("downloadFile params=" + params);

        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        ActivitySDK.getInstance().cosAPI().downloadFile(UnityPlayer.currentActivity.getApplicationContext(), CosTool.generateCosDownloadBean(params), new ICosDownloadCallback() {
            @Override
            public void onSuccess(String uuid, String filePath, byte[] bytes) {
                LogUtil.d("downloadFile onSuccess path=" + filePath + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onSuccess(uuid, filePath, Base64Util.encode(bytes));
                }
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                LogUtil.d("downloadFile onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onFail(uuid, code, msg);
                }
            }
        });
        return 0;
    }

    /**
     * 视频上传
     */
    public int uploadVideo(final String params, byte[] fileData, int fileDataLength, final OnActivitySDKCallback.ICosUploadVideoParamCallback callback) {
        // Validates like the other uploads and builds the bean with the three-argument
        // generateCosUploadBean. Success carries four strings, with the URL order swapped as noted
        // in the callback.
        LogUtil.d("uploadVideo params=" + params + ", fileDataLength=" + fileDataLength);

        if (fileData != null) {
            LogUtil.d("uploadVideo fileData=" + fileData);
            LogUtil.d("uploadVideo fileDataLength=" + fileData.length);
        }

        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        ActivitySDK.getInstance().cosAPI().uploadVideo(UnityPlayer.currentActivity.getApplicationContext(), CosTool.generateCosUploadBean(params, fileData, fileDataLength), new ICosUploadVideoParamCallback() {
            @Override
            public void onSuccess(String uuid, String imgUrl, String videoUrl, String jsonInfo) {
                LogUtil.d("uploadVideo uuid=" + uuid + ", imgUrl=" + imgUrl + ", videoUrl=" + videoUrl + ", jsonInfo=" + jsonInfo);
                if (callback != null) {
                    // videoUrl before imgUrl, as chooseVideoUpload hands them to Unity.
                    callback.onSuccess(uuid, videoUrl, imgUrl, jsonInfo);
                }
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                LogUtil.d("uploadVideo onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(uuid, code, msg);
                }
            }
        });
        return 0;
    }

    /**
     * 视频鉴权上传
     */
    public int uploadSignatureVideo(final String params, byte[] fileData, int fileDataLength, final OnActivitySDKCallback.ICosUploadVideoCallback callback) {
        // Signature upload for video: the signature is parsed from params and the bean is built by
        // generateCosUploadSignatureBean, as in uploadSignatureImage.
        LogUtil.d("uploadSignatureVideo params=" + params + ", fileDataLength=" + fileDataLength);

        if (fileData != null) {
            LogUtil.d("uploadSignatureVideo fileData=" + fileData);
            LogUtil.d("uploadSignatureVideo fileDataLength=" + fileData.length);
        }

        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        ActivitySDK.getInstance().cosAPI().uploadSignatureVideo(UnityPlayer.currentActivity.getApplicationContext(), CosTool.parseSignatureFromParams(params), CosTool.generateCosUploadSignatureBean(params, fileData, fileDataLength), new ICosUploadVideoCallback() {
            @Override
            public void onSuccess(String uuid, String imgUrl, String videoUrl) {
                LogUtil.d("uploadSignatureVideo imgUrl=" + imgUrl + ", videoUrl=" + videoUrl);
                if (callback != null) {
                    // Unlike uploadVideo and chooseVideoUpload, this relays imgUrl then videoUrl
                    // in the SDK's own order. This callback type has no jsonInfo.
                    callback.onSuccess(uuid, imgUrl, videoUrl);
                }
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                LogUtil.d("uploadSignatureVideo onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(uuid, code, msg);
                }
            }
        });
        return 0;
    }

    /**
     * 视频下载
     */
    public int downloadVideo(final String params, final OnActivitySDKCallback.ICosDownloadCallback callback) {
        // Same shape as downloadImage and downloadFile, ending in the SDK's downloadVideo.
        LogUtil.d("downloadVideo params=" + params);

        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        ActivitySDK.getInstance().cosAPI().downloadVideo(UnityPlayer.currentActivity.getApplicationContext(), CosTool.generateCosDownloadBean(params), new ICosDownloadCallback() {
            @Override
            public void onSuccess(String uuid, String filePath, byte[] bytes) {
                LogUtil.d("downloadVideo onSuccess path=" + filePath + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onSuccess(uuid, filePath, Base64Util.encode(bytes));
                }
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                LogUtil.d("downloadVideo onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onFail(uuid, code, msg);
                }
            }
        });
        return 0;
    }

    /**
     * 图片鉴权下载
     *
     * @param params 图片参数
     */
    public void downloadSignatureImage(final String params, final OnActivitySDKCallback.ICosDownloadCallback callback) {
        // Returns void, so an empty params value returns silently: the caller gets neither an
        // error code nor a failure callback. The security token, the signature and the download
        // bean are all parsed from the same params string.
        LogUtil.d("downloadSignatureImage params=" + params);

        if (TextUtils.isEmpty(params)) {
            return;
        }

        ActivitySDK.getInstance().cosAPI().downloadSignatureImage(UnityPlayer.currentActivity.getApplicationContext(),
                CosTool.parseSecurityTokenFromParams(params),
                CosTool.parseSignatureFromParams(params),
                CosTool.generateCosDownloadBean(params),
                new ICosDownloadCallback() {
                    @Override
                    public void onSuccess(String uuid, String filePath, byte[] bytes) {
                        LogUtil.d("downloadSignatureImage onSuccess path=" + filePath + ", uuid=" + uuid);
                        if (callback != null) {
                            callback.onSuccess(uuid, filePath, Base64Util.encode(bytes));
                        }
                    }

                    @Override
                    public void onFail(String uuid, int code, String msg) {
                        LogUtil.d("downloadSignatureImage onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                        if (callback != null) {
                            callback.onFail(uuid, code, msg);
                        }
                    }
                });
    }

    /**
     * 视频鉴权下载
     *
     * @param params 视频参数
     */
    public void downloadSignatureVideo(String params, final OnActivitySDKCallback.ICosDownloadCallback callback) {
        // Same contract as downloadSignatureImage: a silent return on empty params, then token,
        // signature and bean taken from params.
        LogUtil.d("downloadSignatureVideo params=" + params);

        if (TextUtils.isEmpty(params)) {
            return;
        }

        ActivitySDK.getInstance().cosAPI().downloadSignatureVideo(UnityPlayer.currentActivity.getApplicationContext(),
                CosTool.parseSecurityTokenFromParams(params),
                CosTool.parseSignatureFromParams(params),
                CosTool.generateCosDownloadBean(params),
                new ICosDownloadCallback() {
                    @Override
                    public void onSuccess(String uuid, String filePath, byte[] bytes) {
                        LogUtil.d("downloadSignatureVideo onSuccess path=" + filePath + ", uuid=" + uuid);
                        if (callback != null) {
                            callback.onSuccess(uuid, filePath, Base64Util.encode(bytes));
                        }
                    }

                    @Override
                    public void onFail(String uuid, int code, String msg) {
                        LogUtil.d("downloadSignatureVideo onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                        if (callback != null) {
                            callback.onFail(uuid, code, msg);
                        }
                    }
                });
    }

    /**
     * 文件鉴权下载
     *
     * @param params 文件参数
     */
    public void downloadSignatureFile(String params, final OnActivitySDKCallback.ICosDownloadCallback callback) {
        // Same flow as the other signature downloads, ending in the SDK's downloadSignatureFile,
        // with the result bytes Base64-encoded for Unity.
        LogUtil.d("downloadSignatureFile params=" + params);

        if (TextUtils.isEmpty(params)) {
            return;
        }

        ActivitySDK.getInstance().cosAPI().downloadSignatureFile(UnityPlayer.currentActivity.getApplicationContext(),
                CosTool.parseSecurityTokenFromParams(params),
                CosTool.parseSignatureFromParams(params),
                CosTool.generateCosDownloadBean(params),
                new ICosDownloadCallback() {
                    @Override
                    public void onSuccess(String uuid, String filePath, byte[] bytes) {
                        LogUtil.d("downloadSignatureFile onSuccess path=" + filePath + ", uuid=" + uuid);
                        if (callback != null) {
                            callback.onSuccess(uuid, filePath, Base64Util.encode(bytes));
                        }
                    }

                    @Override
                    public void onFail(String uuid, int code, String msg) {
                        LogUtil.d("downloadSignatureFile onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                        if (callback != null) {
                            callback.onFail(uuid, code, msg);
                        }
                    }
                });
    }

    /**
     * 调用FilePath
     *
     * @param params   参数
     * @param callback 回调
     */
    public void getContentWithFilePath(String params, final OnActivitySDKCallback.ICosGetEncryptContentWithFilePathCallback callback) {
        // There is no empty check on params, so whatever CosTool's parsers yield for null or empty
        // input goes straight to the SDK. The file path, business type and encryption flag are all
        // read from the one params string. On success the MD5, the length and the fileKey string
        // pass through unchanged.
        LogUtil.d("getContentWithFilePath params=" + params);

        ActivitySDK.getInstance().cosAPI().getContentWithFilePath(UnityPlayer.currentActivity.getApplicationContext(),
                CosTool.parseFilePathFromParams(params),
                CosTool.parseBusinessTypeFromParams(params),
                CosTool.parseNeedEncryptFromParams(params),
                new ICosGetEncryptContentWithFilePathCallback() {
                    @Override
                    public void onSuccess(String contentMD5, long contentLength, String fileKey) {
                        LogUtil.d("getContentWithFilePath onSuccess contentMD5=" + contentMD5 + ", contentLength=" + contentLength + ", filePath=" + fileKey);
                        if (callback != null) {
                            callback.onSuccess(contentMD5, contentLength, fileKey);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        LogUtil.d("getContentWithFilePath onFail code=" + code + ", msg=" + msg);
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                });
    }

    /**
     * 调用Data
     *
     * @param params   参数
     * @param callback 回调
     */
    public void getContentWithData(String params, byte[] data, final OnActivitySDKCallback.ICosGetEncryptContentWithDataCallback callback) {
        // The content comes from the data argument, not from params. Only the business type and
        // the encryption flag are parsed from params, again with no empty check.
        LogUtil.d("getContentWithData params=" + params);

        ActivitySDK.getInstance().cosAPI().getContentWithData(UnityPlayer.currentActivity.getApplicationContext(),
                data,
                CosTool.parseBusinessTypeFromParams(params),
                CosTool.parseNeedEncryptFromParams(params),
                new ICosGetEncryptContentWithDataCallback() {
                    @Override
                    public void onSuccess(String contentMD5, long contentLength, byte[] fileKey) {
                        LogUtil.d("getContentWithData onSuccess contentMD5=" + contentMD5 + ", contentLength=" + contentLength + ", data=" + fileKey);
                        if (callback != null) {
                            // The fileKey result arrives as bytes, so it is Base64-encoded before
                            // relaying, whereas getContentWithFilePath relays its string fileKey
                            // as is.
                            callback.onSuccess(contentMD5, contentLength, Base64Util.encode(fileKey));
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        LogUtil.d("getContentWithData onFail code=" + code + ", msg=" + msg);
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                });
    }

    /**
     * 批量上传图片
     *
     * @param payloadJson 参数
     * @param fileDatas   图片数据
     * @param callback    回调
     * @return 调用结果
     */
    public int UploadImageList(String payloadJson, byte[][] fileDatas, final OnActivitySDKCallback.ICosUploadImageListCallback callback) {
        // Returns -2 for null or empty payloadJson. Otherwise payloadJson must parse as a JSON
        // array, and each element is read as a string and turned into a bean by the one-argument
        // generateCosUploadBean.
        LogUtil.d("UploadImageList payloadJson=" + payloadJson);

        if (fileDatas != null) {
            LogUtil.d("UploadImageList fileData=" + fileDatas);
            LogUtil.d("UploadImageList fileDataLength=" + fileDatas.length);
        }

        if (TextUtils.isEmpty(payloadJson)) {
            return -2;
        }

        List<CosUploadBean> cosUploadBeanList = new ArrayList<>();
        try {
            // Beans are added in array order, so a two-element array yields two beans at indexes 0
            // and 1. An empty array "[]" produces an empty list, which is still passed to the SDK.
            JSONArray payloadJsonArray = new JSONArray(payloadJson);
            if (payloadJsonArray.length() > 0) {
                for (int i = 0; i < payloadJsonArray.length(); i++) {
                    cosUploadBeanList.add(CosTool.generateCosUploadBean(payloadJsonArray.getString(i)));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is rethrown unchecked to the caller. The method then neither returns
            // a code nor calls the callback, and no SDK call is made.
            throw new RuntimeException(e);
        }

        // This SDK callback has only onResult, with no separate failure method. The list of
        // CosUploadImageResult objects is relayed as objects, and GsonUtil is used only to log it.
        ActivitySDK.getInstance().cosAPI().uploadImageList(UnityPlayer.currentActivity.getApplicationContext(), cosUploadBeanList, new ICosUploadImageListCallback() {
            @Override
            public void onResult(List<CosUploadImageResult> resultList) {
                LogUtil.d("UploadImageList onSuccess list=" + GsonUtil.getJsonString(resultList));
                if (callback != null) {
                    callback.onResult(resultList);
                }
            }
        });
        return 0;
    }

    /**
     * 取消下载
     */
    public void CancelDownload(String uniqueIdentifier) {
        // Forwards the identifier unchanged to cancelDownloadTask, with no empty check and no
        // callback to confirm the cancel.
        LogUtil.d("CancelDownload uniqueIdentifier=" + uniqueIdentifier);

        ActivitySDK.getInstance().cosAPI().cancelDownloadTask(uniqueIdentifier);
    }

    /**
     * 批量下载图片
     *
     * @param payloadJson 图片参数
     * @param callback    回调
     */
    public void DownloadBatchImageByUuid(String payloadJson, final OnActivitySDKCallback.ICosDownloadCallback callback) {
        // Unlike the other methods, an empty payload is reported through the callback with uuid
        // "", code -501 and a message, and then the method returns. Nothing is returned to the
        // caller either way.
        LogUtil.d("downloadBatchImageByUuid payloadJson=" + payloadJson);

        if (TextUtils.isEmpty(payloadJson)) {
            if (callback != null) {
                callback.onFail("", -501, "payloadJson is empty.");
            }
            return;
        }

        // The batch request is built by generateCosUuidDownloadBean from the whole payload. These
        // callbacks relay results without logging them, unlike the single-item downloads.
        ActivitySDK.getInstance().cosAPI().downloadBatchImageByUuid(UnityPlayer.currentActivity.getApplicationContext(), CosTool.generateCosUuidDownloadBean(payloadJson), new ICosDownloadCallback() {
            @Override
            public void onSuccess(String cosUuid, String uniqueIdentifier, byte[] bytes) {
                if (callback != null) {
                    // In the slot that the single downloads name filePath, this callback's second
                    // string is named uniqueIdentifier, the same name CancelDownload takes. It is
                    // forwarded unchanged beside the Base64-encoded bytes.
                    callback.onSuccess(cosUuid, uniqueIdentifier, Base64Util.encode(bytes));
                }
            }

            @Override
            public void onFail(String cosUuid, int code, String msg) {
                if (callback != null) {
                    callback.onFail(cosUuid, code, msg);
                }
            }
        });
    }
}
