/*
 * Lets a single request override OkHttp's connect and read timeouts through the connect_timeout
 * and read_timeout headers, given in milliseconds. It then strips those headers and proceeds with
 * the adjusted chain.
 */
package com.wellevia.global.base.net.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimeoutInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Chain newChain = chain;
        int connectTimeout = chain.connectTimeoutMillis();
        int readTimeout = chain.readTimeoutMillis();
        String connectNew = request.header("connect_timeout");
        String readNew = request.header("read_timeout");
        if (!TextUtils.isEmpty(connectNew)) {
            // A value that isn't a decimal integer makes parseInt throw NumberFormatException out
            // of the interceptor.
            connectTimeout = Integer.parseInt(connectNew);
        }
        if (!TextUtils.isEmpty(readNew)) {
            readTimeout = Integer.parseInt(readNew);
        }
        Request.Builder builder = request.newBuilder();
        // Removing the headers keeps them off the wire. For example, read_timeout: 30000 gives
        // this call a 30 s read timeout.
        builder.removeHeader("connect_timeout");
        builder.removeHeader("read_timeout");
        request = builder.build();
        return newChain.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .proceed(request);
    }
}
