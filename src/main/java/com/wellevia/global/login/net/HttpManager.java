package com.wellevia.global.login.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client the login platforms use for their own calls to the providers (token
 * exchange, user profiles, revoke), created on first use.
 */
public class HttpManager {

    private static OkHttpClient client;

    private HttpManager() {
    }

    /**
     * Synchronized, so two first callers cannot build two clients. Every later call shares the one
     * client and its connections, with 15 s limits to connect and per read.
     */
    public static synchronized OkHttpClient getInstance() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
