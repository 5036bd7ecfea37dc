/*
 * Helpers around the temporary upload credentials. They check that an app config has been set,
 * check whether a cached CosConfig is still inside its time window, and fetch a fresh config from
 * the server, either blocking or through a Retrofit enqueue. A successful fetch is stored in
 * CosConfigStore under a unique id so later uploads can reuse it; the blocking path also stores it
 * in CosConfigManager. Every request map is finished by addCommonParams, which adds appId, channel
 * and a timestamp and then signs all the values. Failures in the check helpers and the blocking
 * fetch reach the callback through ThreadUtils.post instead of being called inline.
 */
package com.wellevia.cos.helper;

import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.CosCallback;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.InnerInterface;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigManager;
import com.wellevia.cos.config.CosConfigStore;
import com.wellevia.cos.net.service.CosApiService;
import com.wellevia.cos.util.CosUtils;
import com.wellevia.cos.util.SignUtils;
import com.wellevia.cos.util.ThreadUtils;
import com.wellevia.qcloud.core.http.HttpConfiguration;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CosHelper {

    private static final String TAG = "--CosHelper--";
    /**
     * SDK-local error codes passed to onFail: 7001 when the SDK is not initialized, 7002 when the
     * response body is empty, and 7005 when the request throws or the network fails.
     */
    private static final int CODE_NOT_INIT = 7001;
    private static final int CODE_RESPONSE_EMPTY = 7002;
    private static final int CODE_NET_ERROR = 7005;

    /**
     * 是否已初始化 SDK
     */
    public static boolean isSdkInitialized() {
        // getAppConfig returns null until setAppConfig has been called, so here "initialized"
        // means only that an app config has been set.
        return SdkContext.getInstance().getAppConfig() != null;
    }

    /**
     * 检验是否初始化sdk
     *
     * @param callback 未初始化回调
     * @return 是否初始化
     */
    public static boolean checkInitialized(final CosCallback callback) {
        // callback is dereferenced only on this failing path, where it must be non-null; the
        // method still returns false at once, whenever the posted failure runs.
        if (!isSdkInitialized()) {
            Logger.e(TAG, "SDK not init version new");
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(CODE_NOT_INIT, "WP_COS: SDK not init version new");
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 检验配置是否在有效期内
     *
     * @param cosConfig 配置
     * @return true 有效
     */
    public static boolean isConfigValid(CosConfig cosConfig) {
        // Valid from startTime up to 2 * 60 before expiredTime, in whatever unit these times use.
        // For example, startTime 1000 and expiredTime 2000 accept any currentTime from 1000 to
        // 1880.
        long currentTime = HttpConfiguration.getDeviceTimeWithOffset();
        return currentTime >= cosConfig.getStartTime() &&
                currentTime <= cosConfig.getExpiredTime() - 2 * 60;
    }

    /**
     * 验证签名是否有效，根据传输文件大小进行验证
     *
     * @param cosConfig 配置
     * @return true 有效
     */
    public static boolean isConfigValidForSize(CosConfig cosConfig, long fileSize) {
        long currentTime = HttpConfiguration.getDeviceTimeWithOffset();
        Logger.d(TAG, "isValidByFileSize.fileSize=" + fileSize);
        long expiredSpace;
        // The safety margin grows with fileSize. A size of 60 or less (zero and negative values
        // included) gives 120, sizes from 61 to 500 give fileSize + 60, and larger sizes give 9 *
        // 60 + 20 = 560. The steps join up: 500 gives 560, and anything above 500 stays at 560.
        // For example, fileSize 300 gives a margin of 360, so with expiredTime 2000 the config is
        // valid until 1640.
        if (fileSize <= 60) {
            expiredSpace = 2 * 60;
        } else {
            expiredSpace = fileSize <= 500 ? fileSize + 60 : 9 * 60 + 20;
        }
        return currentTime >= cosConfig.getStartTime() &&
                currentTime <= cosConfig.getExpiredTime() - expiredSpace;
    }

    /**
     * 检验是否服务器返回的内容为空的情况
     *
     * @param response 服务器响应值
     * @param callback 回调
     * @return true 检验内容不为空 false 检验内容为空
     */
    public static boolean checkResponseBody(final Response response, final CosCallback callback) {
        // Only a null body is rejected; a body that carries a non-zero code still passes this
        // check.
        if (response.body() == null) {
            Logger.e(TAG, "ResponseBody is null ");
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(CODE_RESPONSE_EMPTY, "WP_COS: response is empty");
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 同步获取临时秘钥
     *
     * @param param 请求参数
     * @return true 获取秘钥成功 FALSE 获取失败
     */
    public static boolean requestTmpSecretSync(String uniqueId, UploadRequestParam param,
            final CosTaskCallBack callback) {

        // Only uid is run through CosUtils.encode; the other values go in raw. getSdkConfig must
        // already be set, or the mediaId and channelId lines fail.
        Map<String, String> params = new HashMap<>(6);
        params.put("uid", CosUtils.encode(param.getUid()));
        params.put("businessType", param.getBusinessFolder());
        params.put("objectType", param.getApiType());
        params.put("mediaId", SdkContext.getInstance().getSdkConfig().getPrefix());
        params.put("channelId", SdkContext.getInstance().getSdkConfig().getSuffix());
        // This must stay after every other put, because the signature covers only the keys present
        // in the map at this point.
        addCommonParams(params, param.getAppId(), param.getAppKey());

        try {
            // execute() blocks the calling thread until the server answers or an exception is
            // thrown.
            Response<BaseHttpResponse<CosConfig>> response = ApiServiceManager.getInstance()
                    .obtainService(CosApiService.class).getTmpSecret(
                            CosUtils.buildTmpSecretUrl(
                                    SdkContext.getInstance().getSdkConfig().getTempDir()
                            ), params).execute();

            BaseHttpResponse<CosConfig> body = response.body();
            Logger.d(TAG, "callGetTmpSync onResponse");

            // Success needs all three: a body, code 0 and a non-null result. The result is then
            // stored in both CosConfigStore and CosConfigManager under uniqueId.
            if (body != null && body.getCode() == 0 && body.getResult() != null) {
                CosConfigStore.getInstance().putConfigWithStats(uniqueId, body.getResult());
                CosConfigManager.getInstance().putConfig(uniqueId, body.getResult());
                Logger.d(TAG, "callGetTmpSync onResponse:" + body.getResult());
                return true;
            } else {
                // With no body, the message falls back to the HTTP status. For example, a 500
                // response with "Server Error" is reported as code 7002 with "WP_COS: 500:Server
                // Error".
                final int code = body == null ? CODE_RESPONSE_EMPTY : body.getCode();
                final String message = body == null ? response.code() + ":" + response.message()
                        : body.getMessage();
                Logger.d(TAG, "callGetTmpSync onFailure");

                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(code, "WP_COS: " + message);
                    }
                });
            }
            return false;
        } catch (final Exception e) {
            Logger.d(TAG, "callGetTmpSync" + e.toString());
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(CODE_NET_ERROR, "WP_COS: " + e.toString());
                }
            });
            return false;
        }
    }

    /**
     * 检验缓存的配置是否存在且在有效期内
     */
    public static boolean isConfigUsable(String uid, String apiType, String businessType,
            String uniqueID, boolean isAssign, long fileSize) {
        // The lookup key is uniqueID when it is given. Otherwise it is built from apiType,
        // businessType and uid, in the same argument order requestTmpSecret uses when it stores a
        // config.
        CosConfig cosConfig;

        if (uniqueID == null) {
            cosConfig = CosConfigStore.getInstance().getConfig(
                    CosUtils.buildUniqueId(apiType, businessType, uid));
        } else {
            cosConfig = CosConfigStore.getInstance().getConfig(uniqueID);
        }
        String result;
        boolean returnResult = true;
        if (cosConfig == null) {
            result = "cosConfig is empty, uid is " + uid;
            returnResult = false;
        } else if (TextUtils.isEmpty(cosConfig.getBucket())) {
            result = "CosServiceMsg.getInstance().getBucket() is empty, this should not happen";
            returnResult = false;
        } else if (isAssign) {
            return true;
        } else if (!isConfigValidForSize(cosConfig, fileSize)) {
            result = "--time invalid-- HttpConfiguration.getDeviceTimeWithOffset() = "
                    + HttpConfiguration.getDeviceTimeWithOffset()
                    + " CosServiceMsg.getInstance().getExpiredTime() = "
                    + cosConfig.getExpiredTime();
            returnResult = false;
        } else {
            return true;
        }
        Logger.d(TAG, result);
        return returnResult;
    }

    /**
     * This is the non-blocking variant. The result is stored under buildUniqueId(objectType,
     * businessType, uid), which is passed through toEncryptUniqueId when
     * requestSecretUseEncryptProtocol is true. The callback is called directly from the Retrofit
     * callback, not through ThreadUtils.post.
     */
    public static void requestTmpSecret(String uid, final String businessType,
            final String objectType, boolean requestSecretUseEncryptProtocol, String appId,
            String appKey, final InnerInterface.TmpSrtCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", CosUtils.encode(uid));
        params.put("businessType", businessType);
        params.put("objectType", objectType);
        params.put("mediaId", SdkContext.getInstance().getSdkConfig().getPrefix());
        params.put("channelId", SdkContext.getInstance().getSdkConfig().getSuffix());
        addCommonParams(params, appId, appKey);

        Call<BaseHttpResponse<CosConfig>> call = ApiServiceManager.getInstance()
                .obtainService(CosApiService.class)
                .getTmpSecret(
                        CosUtils.buildTmpSecretUrl(SdkContext.getInstance().getSdkConfig().getTempDir()),
                        params);

        call.enqueue(new Callback<BaseHttpResponse<CosConfig>>() {
            @Override
            public void onResponse(Call<BaseHttpResponse<CosConfig>> call,
                    Response<BaseHttpResponse<CosConfig>> response) {

                BaseHttpResponse<CosConfig> body = response.body();
                if (body != null && body.getCode() == 0 && body.getResult() != null) {
                    String configKey = CosUtils.buildUniqueId(objectType, businessType, uid);

                    if (requestSecretUseEncryptProtocol) {
                        configKey = CosUtils.toEncryptUniqueId(configKey);
                    }

                    CosConfig preConfig = CosConfigStore.getInstance()
                            .getConfig(configKey);
                    // When a config already exists under this key, the cached service clients
                    // built from it are dropped, so the next getClient or getXmlClient rebuilds
                    // them from the new config.
                    if (preConfig != null) {
                        CosServiceFactory.getInstance().removeClient(configKey);
                    }

                    CosConfigStore.getInstance().setBucket(uid);
                    CosConfigStore.getInstance().putConfigWithStats(configKey, body.getResult());
                    callback.onSuccess(body.getResult());
                } else {
                    int code = body == null ? CODE_RESPONSE_EMPTY : body.getCode();
                    String message = body == null ? response.code() + ":" + response.message() :
                            body.getMessage();
                    callback.onFail(code, "WP_COS: " + message);
                }
            }

            @Override
            public void onFailure(Call<BaseHttpResponse<CosConfig>> call, Throwable t) {
                // A null throwable gives the generic "Net Error" text.
                callback.onFail(CODE_NET_ERROR, t == null ? "WP_COS: Net Error"
                        : "WP_COS: " + t.getMessage());
            }
        });
    }


    /**
     * 添加默认参数
     *
     * @param params map对象
     */
    public static void addDefaultParams(Map<String, String> params) {
        // Empty appId and appKey make addCommonParams fall back to the app config's own appId and
        // appKey.
        addCommonParams(params, "", "");
    }

    /**
     * 添加 网络请求需要的公共参数
     *
     * @param params map对象
     * @param appId 请求时可能会使用自定义appId
     * @param appKey 请求时可能会使用自定义appKey
     */
    public static void addCommonParams(Map<String, String> params, String appId, String appKey) {
        // An empty appId is replaced by the encoded app config appId, while a custom appId is
        // stored as given, without encoding. getAppConfig must be non-null here.
        params.put("appId", TextUtils.isEmpty(appId) ?
                CosUtils.encode(SdkContext.getInstance().getAppConfig().getAppId()) : appId);
        params.put("channel", SdkContext.getInstance().getAppConfig().getChannel());
        params.put("t", String.valueOf(System.currentTimeMillis()));
        // The map must not already hold a "sign" key, or the old signature would be signed along
        // with the other values.
        params.put("sign", buildSignature(params, appKey));
    }

    /**
     * Keys are sorted with String.compareTo, which is case-sensitive, and only the values are
     * joined, with no keys and no separators. The appKey, or the app config's appKey when it is
     * empty, is appended last and the whole string goes to SignUtils.sign. For a secret request
     * the value order is appId, businessType, channel, channelId, mediaId, objectType, t, uid.
     */
    private static String buildSignature(Map<String, String> params, String appKey) {
        List<String> paramsList = new ArrayList<>(params.keySet());
        Comparator<String> comparator = new Comparator<String>() {
            public int compareKeys(String key1, String key2) {
                return key1.compareTo(key2);
            }

            @Override
            public int compare(String o1, String o2) {
                return compareKeys(o1, o2);
            }
        };

        Collections.sort(paramsList, comparator);

        StringBuilder sb = new StringBuilder();
        for (String key : paramsList) {
            // A null value adds nothing rather than the text "null".
            String value = params.get(key) == null ? "" : params.get(key);
            sb.append(value);
        }

        sb.append(TextUtils.isEmpty(appKey) ? SdkContext.getInstance().getAppConfig().getAppKey()
                : appKey);
        return SignUtils.sign(sb.toString());
    }
}
