/*
 * Builds one shared Retrofit client when the class is first loaded and hands out a single lazily
 * created ApiService proxy. The static block gives OkHttp the logging interceptor and 25-second
 * connect and read timeouts, and registers RxJava2 and Gson adapters so that endpoint methods
 * return Observables of parsed JSON.
 */
package com.wellevia.gateway.core.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.wellevia.gateway.core.SdkConfig;

public class ApiClient {

    private static Retrofit retrofit;
    private volatile static ApiService apiService;

    static {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new LogInterceptor())
                .connectTimeout(25, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(SdkConfig.getInstance().getDomain())
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static ApiService getApiService() {
        if (apiService == null) {
            synchronized (ApiService.class) {
                // The second null check under the lock stops two threads that both saw null from
                // each creating a proxy; the volatile field lets other threads see the finished
                // proxy.
                if (apiService == null) {
                    apiService = retrofit.create(ApiService.class);
                }
            }
        }
        return apiService;
    }
}
