/*
 * Holds a single OkHttpClient with a LoggingInterceptor and hands out calls on it, so every
 * request made through getInstance shares one connection pool.
 */
package com.wellevia.global.core.net;

import com.wellevia.global.base.net.interceptor.LoggingInterceptor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * okhttp client
 */
public class NetClient {

    private OkHttpClient client;

    /**
     * The holder class is loaded on the first getInstance call, so the client is built lazily and
     * only once.
     */
    private static final class SingletonHolder {
        private static NetClient INSTANCE = new NetClient();
    }

    public static NetClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void initClient() {
        client = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .build();
    }

    private NetClient() {
        initClient();
    }

    public Call newCall(Request request) {
        return client.newCall(request);
    }
}
