/*
 * Holds process-wide SDK settings in one lazily created singleton: domain, keys, app id, pay type,
 * pay callback and application context. CorePlatform fills it during init and clears the pay
 * callback on destroy. getOneStorePublicKey loads its key from app resources and caches it once it
 * has a non-empty value.
 */
package com.wellevia.gateway.core;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.gateway.core.util.LogUtil2;
import com.wellevia.gateway.core.util.ResourceUtil;

public class SdkConfig {
    private String domain;
    private String privateKey;
    private String appId;
    private IGWSdkAPICallback.ISdkPayCallback payCallback;

    /**
     * 定义支付渠道，0：Google；1：onestore
     */
    private int payType;
    private String oneStorePublicKey;
    /**
     * 上下文全局变量
     */
    private Context context;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static SdkConfig instance;

    private SdkConfig() {
    }


    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null)
                    instance = new SdkConfig();
            }
        }
        return instance;
    }
    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * 设置上下文全局变量
     * @param context Context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置支付回调监听
     * @param payCallback
     */
    public void setPayCallback(IGWSdkAPICallback.ISdkPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * 设置app Id
     * @param appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 设置域名
     * @param domain Domain
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * 设置私钥
     * @param privateKey String
     */
    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * Loads the key from the "gateway_one_store_publicKey" string resource through the stored
     * context, so setContext must run first. A null or empty result is retried on every call. If
     * the lookup throws, the failure is logged and the previous null or empty value is returned.
     */
    public String getOneStorePublicKey() {
        if (TextUtils.isEmpty(this.oneStorePublicKey)) {
            try {
                this.oneStorePublicKey = ResourceUtil.getString(getContext(), "gateway_one_store_publicKey");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil2.error("--MemoryCachePlatform--onePublicKey没有配置!");
            }
        }
        LogUtil2.debug("--MemoryCachePlatform--onePublicKey:" + this.oneStorePublicKey);
        return this.oneStorePublicKey;
    }

    public String getPrivateKey() {
        return this.privateKey;
    }

    public IGWSdkAPICallback.ISdkPayCallback getPayCallback() {
        return payCallback;
    }

    /**
     * Called from CorePlatform.onDestroy so the pay callback is not held after teardown.
     */
    public void clearPayCallback() {
        payCallback = null;
    }
}
