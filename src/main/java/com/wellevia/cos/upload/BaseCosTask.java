/*
 * Base for storage tasks that run once a temporary secret is available. A subclass sets callback,
 * context, cacheKey and requestParam, and implements execute. When the secret request reports
 * success through the TmpSrtCallback methods, execute runs with the stored requestParam, and
 * failures are forwarded to callback. fetchRuleConfig loads and caches the rule configuration for
 * the request, and retryOnExpiredToken drops a cached client and asks for a fresh secret when an
 * upload fails because the request expired.
 */
package com.wellevia.cos.upload;

import android.content.Context;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.InnerInterface;
import com.wellevia.cos.api.request.BaseRequestParam;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigStore;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.helper.CosHelper;
import com.wellevia.cos.helper.CosServiceFactory;
import com.wellevia.cos.helper.SdkContext;
import com.wellevia.cos.net.service.CosApiService;
import com.wellevia.cos.util.CosUtils;
import com.wellevia.cos.util.ThreadUtils;
import com.wellevia.cos.xml.exception.CosServiceException;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 进行cos操作的基类
 */
abstract public class BaseCosTask<T, S extends BaseRequestParam> implements InnerInterface.TmpSrtCallback {

    /**
     * 业务操作回调
     */
    protected CosTaskCallBack<T> callback;

    protected Context context;

    protected String cacheKey;

    protected S requestParam;

    /**
     * Makes a blocking Retrofit call, since execute() runs on the calling thread, so Android
     * forbids calling this from the UI thread. It returns and caches the config under cacheKey
     * only when the body exists, its code is 0 and its result is non-null. Every other outcome
     * returns null, and with notifyOnFail the failure is posted to callback on the UI thread.
     */
    protected RuleConfig fetchRuleConfig(boolean notifyOnFail) {
        Map<String, String> params = new HashMap<String, String>(6);
        params.put("businessType", requestParam.getBusinessFolder());
        params.put("objectType", CosUtils.toObjectType(requestParam.getApiType()));
        CosHelper.addCommonParams(params, requestParam.getAppId(), requestParam.getAppKey());
        try {
            Response<BaseHttpResponse<RuleConfig>> result = ApiServiceManager.getInstance().obtainService(CosApiService.class)
                    .getRuleConfig(CosUtils.buildUrl(SdkContext.getInstance().getSdkConfig().getBaseDir()), params).execute();
            BaseHttpResponse<RuleConfig> baseResponse = result.body();
            if (baseResponse != null && baseResponse.getCode() == 0 && baseResponse.getResult() != null) {
                SdkContext.getInstance().putRuleConfig(cacheKey, baseResponse.getResult());
                return baseResponse.getResult();
            } else {
                // A missing body is logged as code 7002 together with the HTTP status and message;
                // that code is only logged, while the callback in this branch receives 7019.
                int code = baseResponse == null ? 7002 : baseResponse.getCode();
                String msg = baseResponse == null ? result.code() + ":" + result.message()
                         : baseResponse.getMessage();
                Logger.d("--Abcc--", "callGetRuleConfig onFailure code=" + code + " msg=" + msg);
                if (notifyOnFail) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(7019,
                                    "WM_COS: The network is abnormal. Please try again" + msg);
                        }
                    });
                }
            }


        } catch (Exception e) {
            Logger.d("--Abcc--", "callGetRuleConfig" + e.toString());
            if (notifyOnFail) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Thrown exceptions, network errors included, are reported as 7005 with
                        // the exception text.
                        callback.onFail(7005,
                                "WP_COS: " + e.toString());
                    }
                });
            }
        }
        return null;
    }


    abstract void execute(S param);

    @Override
    public void onFail(int code, String msg) {
        callback.onFail(code, msg);
    }


    /**
     * Re-runs execute with the stored requestParam; this is how a retry started by
     * retryOnExpiredToken resumes.
     */
    @Override
    public void onSuccess(CosConfig cosConfig) {
        //获取临时密钥成功后执行任务
        execute(requestParam);
    }

    protected boolean retryOnExpiredToken(CosServiceException cosServiceException, String uid,
                                          String cosPath, boolean isEncrypt,
                                          String businessFolder, boolean isUploadMode) {
        cosServiceException.printStackTrace();
        // Retries only when all three hold: status 403, the exact message "Request has expired",
        // and upload mode. Any other error returns false, leaving the caller to handle it.
        if (cosServiceException.getStatusCode() == 403 && cosServiceException.getErrorMessage().equals("Request has expired")
                && isUploadMode) {
            Logger.w("cos service 403 handle,getTmpSecret ");

            String key = CosUtils.buildConfigKey(businessFolder, cosPath, uid);
            if (isEncrypt) {
                key = CosUtils.toEncryptKey(key);
            }
            // Drops the cached client for this key, using the encrypted key when isEncrypt is set,
            // so the next client is built with the new secret.
            if (CosConfigStore.getInstance().getConfig(key) != null) {
                CosServiceFactory.getInstance().removeClient(key);
            }
            // Passes this as the callback, so a new secret leads to onSuccess and the task runs
            // again.
            CosHelper.requestTmpSecret(uid, cosPath, businessFolder, isEncrypt, requestParam.getAppId(), requestParam.getAppKey(), this);
            return true;
        }
        return false;
    }

}
