/*
 * Base class for Retrofit clients. The constructor builds one Retrofit instance from the
 * subclass's base URL and OkHttp builder, adding a timeout interceptor and a logging interceptor.
 * createService then turns Retrofit interface classes into callable services, using RxJava2 call
 * adapters and Gson conversion.
 */
package com.wellevia.global.base.net;

import com.wellevia.global.base.net.interceptor.LoggingInterceptor;
import com.wellevia.global.base.net.interceptor.TimeoutInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseRetrofitClient {

    private Retrofit retrofit;

    /**
     * getBaseUrl and getClientBuilder run inside this constructor, before subclass field
     * initializers, so implementations must not depend on subclass instance fields.
     */
    protected BaseRetrofitClient() {
        init();
    }

    private void init() {
        initRetrofit(getBaseUrl(), getClientBuilder());
    }

    /**
     * 第一个参数 来自于 子类 实现的 getBaseUrl
     * 第二个参数 来自于 子类 实现的 getClientBuilder
     */
    public void initRetrofit(String baseUrl, OkHttpClient.Builder builder) {
        // TimeoutInterceptor is added first, so LoggingInterceptor sees the per-request timeouts
        // it set and a request without its timeout headers.
        OkHttpClient okClient = builder
                .addInterceptor(new TimeoutInterceptor())// 按请求头调整超时
                .addInterceptor(new LoggingInterceptor()) // 打印请求与响应日志
                .build();
        // 定制Retrofit 我们把 Retrofit 包裹在这里
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okClient)
                // RxJava2 调用适配与 Gson 解析
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * 根据接口类创建服务实例
     */
    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * 由子类提供 baseUrl 与 OkHttpClient.Builder
     */
    protected abstract String getBaseUrl();

    protected abstract OkHttpClient.Builder getClientBuilder();
}
