/*
 * Fetches the width and height of an uploaded image by requesting its URL with "?imageInfo"
 * appended. The result is stored as a JSON string in UploadResult.jsonInfo and passed to
 * CosTaskCallBack.onSuccess. getImageInfoForParam builds the URL and hands it to resolveImageInfo.
 * For bucketAcl 1 that method adds a COSuniqueID parameter and first makes sure a valid
 * temporary-secret config is registered in CosConfigManager under the cache key; any other ACL
 * goes straight to getImageInfo. getImageInfo makes an asynchronous Retrofit call, reads the body
 * on a background task, and falls back to the screen size or 1080x1920 when the body is not JSON.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.util.DisplayMetrics;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import bolts.Continuation;
import bolts.Task;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigManager;
import com.wellevia.cos.config.CosConfigStore;
import com.wellevia.cos.helper.CosHelper;
import com.wellevia.cos.net.service.CosImageInfoService;
import com.wellevia.cos.util.CosUtils;
import com.wellevia.cos.util.ThreadUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取图片宽高信息
 */
public class ImageInfoImpl<T> {
    /**
     * Results of the background secret check in resolveImageInfo. Only STATUS_REQUESTED and
     * STATUS_CACHED let the image-info request go ahead.
     */
    private static final Long STATUS_NONE = 0L;
    private static final Long STATUS_REQUESTED = 1L;
    private static final Long STATUS_CACHED = 2L;

    private Context context;
    private CosTaskCallBack<T> callback;

    public ImageInfoImpl(Context context, CosTaskCallBack<T> callback) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * @param result   上传结果
     * @param uploadParam  上传参数
     * @param imagePath 图片路径
     */
    private void resolveImageInfo(final UploadRequestParam uploadParam, String imagePath, final UploadResult result) {
        //  1: 需拼接 COSuniqueID，并确保有可用的临时密钥
        if (uploadParam.getBucketAcl() == 1) {
            // Only a MalformedURLException from parsing imagePath is caught; it is printed and no
            // callback is made.
            try {
                URL url = new URL(imagePath);
                String query = url.getQuery();
                Logger.d("--ImageInfoImpl--", "query=" + query);
                if (query == null || !query.contains("COSuniqueID")) {
                    final String key = CosUtils.getCacheKey(uploadParam.getApiType(), uploadParam.getBusinessFolder(), uploadParam.getUid());
                    if (imagePath.contains("?")) {
                        imagePath = imagePath + "&COSuniqueID=" + key;
                    } else {
                        imagePath = imagePath + "?COSuniqueID=" + key;
                    }
                    // A final copy is needed because the anonymous continuation below captures the
                    // URL.
                    final String urlPath = imagePath;
                    Logger.d("--ImageInfoImpl--", "imagePath=" + imagePath);
                    CosConfig config = CosConfigStore.getInstance().getConfig(key);
                    // Fast path on the calling thread: a valid stored config is registered with
                    // CosConfigManager under the same key before the request is made.
                    if (config != null && Boolean.valueOf(CosHelper.isConfigValid(config))) {
                        //有全局的临时密钥
                        Logger.d("--ImageInfoImpl--", "getImageInfoAction  have a valid config");
                        CosConfigManager.getInstance().putConfig(key, config);
                        getImageInfo(result, urlPath);
                    } else {
                        // Otherwise the store is checked again on a background executor, because
                        // another caller may have stored a config in the meantime and
                        // requestTmpSecretSync blocks. The callback is passed in so that call can
                        // report its own failures.
                        Task.call(new Callable<Long>() {
                            @Override
                            public Long call() {
                                CosConfig config = CosConfigStore.getInstance().getConfig(key);
                                if (config != null && Boolean.valueOf(CosHelper.isConfigValid(config))) {
                                    CosConfigManager.getInstance().putConfig(key, config);
                                    return STATUS_CACHED;
                                } else if (CosHelper.requestTmpSecretSync(key, uploadParam, callback)) {
                                    return STATUS_REQUESTED;
                                }
                                return STATUS_NONE;
                            }
                        }, com.wellevia.qcloud.a.e.d.b).continueWith(new Continuation<Long, Object>() {
                            @Override
                            public Object then(Task<Long> task) {
                                // A faulted task gives a null result here. So an exception,
                                // STATUS_NONE and any other value all stop without calling
                                // getImageInfo.
                                if (task.getResult() == null || !(task.getResult().equals(STATUS_REQUESTED) || task.getResult().equals(STATUS_CACHED)))
                                    return null;
                                Logger.d("--ImageInfoImpl--", "getImageInfoAction after get requestTmpSecret");
                                getImageInfo(result, urlPath);
                                return null;
                            }
                        }, com.wellevia.qcloud.a.e.d.a);
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {//  该模式图片可以直接访问
            Logger.d("--ImageInfoImpl--", "getImageInfoAction immedial");
            getImageInfo(result, imagePath);
        }
    }


    /**
     * Public, so it can also be called directly with a complete URL that needs no secret handling.
     * A non-200 response is reported as 7007 with the code included, for example "statusCode is
     * 403".
     */
    public void getImageInfo(final UploadResult result, String imagePath) {
        CosImageInfoService service = ApiServiceManager.getInstance().obtainService(CosImageInfoService.class);
        service.getImageInfo(imagePath)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        int statusCode = response.code();
                        if (statusCode != 200) {
                            callback.onFail(7007, "WP_COS: get imageInfo error,statusCode is " + statusCode);
                            Logger.e("--ImageInfoImpl--", "statusCode is not 200 ");
                        } else {
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (response.body() != null) {
                                        // Reading the body is blocking, so it moves to a
                                        // background executor. A null string means the read threw
                                        // an IOException.
                                        Task.call(new Callable<String>() {
                                            @Override
                                            public String call() {
                                                byte[] bytes = null;
                                                try {
                                                    bytes = response.body().bytes();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                if (bytes == null) return null;
                                                return new String(bytes);
                                            }
                                        }, com.wellevia.qcloud.a.e.c.a).continueWith(new Continuation<String, Object>() {
                                            @Override
                                            public Object then(Task<String> task) {
                                                // When the body could not be read, the screen's
                                                // pixel size from the application context is used as
                                                // numbers. With no context, the strings "1080" and
                                                // "1920" are used instead.
                                                if (task.getResult() == null) {
                                                    JSONObject jsonObject = new JSONObject();
                                                    try {
                                                        if (context != null) {
                                                            DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
                                                            jsonObject.put("width", displayMetrics.widthPixels);
                                                            jsonObject.put("height", displayMetrics.heightPixels);
                                                        } else {
                                                            //默认值
                                                            jsonObject.put("width", "1080");
                                                            jsonObject.put("height", "1920");
                                                        }
                                                        result.jsonInfo = jsonObject.toString();
                                                        callback.onSuccess((T) result);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    return null;
                                                }
                                                String sourceResult = task.getResult();
                                                Logger.e("--ImageInfoImpl--", "sourceResult=" + sourceResult);
                                                //是json
                                                if (sourceResult != null && sourceResult.startsWith("{")) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(sourceResult);
                                                        JSONObject result1 = new JSONObject();
                                                        result1.put("width", jsonObject.optString("width"));
                                                        result1.put("height", jsonObject.optString("height"));
                                                        result.jsonInfo = result1.toString();
                                                        Logger.e("--ImageInfoImpl--", "imageinfo=" + result.jsonInfo);
                                                        callback.onSuccess((T) result);
                                                    } catch (JSONException e) {
                                                        callback.onFail(7007, "WP_COS: " + e.getMessage());
                                                        e.printStackTrace();
                                                    }
                                                } else {//  不是json格式的数据，使用屏幕尺寸或默认值
                                                    // Same fallback as an unreadable body: the screen
                                                    // size when a context exists, otherwise "1080" by
                                                    // "1920".
                                                    JSONObject jsonObject = new JSONObject();
                                                    try {
                                                        if (context != null) {
                                                            DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
                                                            jsonObject.put("width", displayMetrics.widthPixels);
                                                            jsonObject.put("height", displayMetrics.heightPixels);
                                                        } else {
                                                            //默认值
                                                            jsonObject.put("width", "1080");
                                                            jsonObject.put("height", "1920");
                                                        }
                                                        result.jsonInfo = jsonObject.toString();
                                                        callback.onSuccess((T) result);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                return null;
                                            }
                                        }, com.wellevia.qcloud.a.e.d.a);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A null throwable gets a fixed message, so the failure callback always
                        // receives some text.
                        String message = t == null ? "GET IMAGE INFO ERR" : t.getMessage();
                        callback.onFail(7007, "WP_COS: " + message);
                    }
                });
    }

    public void getImageInfoForParam(UploadResult result, String baseUrl, UploadRequestParam uploadParam) {
        resolveImageInfo(uploadParam, baseUrl + "?imageInfo", result);
    }


}
