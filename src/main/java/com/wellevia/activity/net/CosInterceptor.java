package com.wellevia.activity.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * okhttp3 interceptor of ActivityApi: a request carrying the "change_base_url" header (see
 * SignUtils.createBaseUrlParams) goes to that host instead of the interface's base URL; the header
 * itself is not sent.
 */
public class CosInterceptor implements Interceptor
{
    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String baseUrl = request.header("change_base_url");
        HttpUrl base = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        if (base == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).removeHeader("change_base_url").build());
    }
}
