package com.wellevia.activity.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp3 interceptor that sends a request to the host named in its change_base_url header
 * (SignUtils.createBaseUrlParams) and drops that header.
 */
public class CosInterceptor implements Interceptor
{
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl base = request.header("change_base_url") == null ? null : HttpUrl.parse(request.header("change_base_url"));
        if (base == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        return chain.proceed(request.newBuilder().url(url).removeHeader("change_base_url").build());
    }
}
