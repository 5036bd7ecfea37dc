/*
 * Declares a streaming download by absolute URL, routed through CosDynamicInterceptor so marker
 * parameters in that URL become signed storage requests.
 */
package com.wellevia.cos.net.service;

import com.one.networksdk.annotations.Interceptors;
import com.one.networksdk.annotations.Timeout;
import com.one.networksdk.progress.ProgressListener;
import com.wellevia.cos.interceptor.CosDynamicInterceptor;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Tag;
import retrofit2.http.Url;

@Timeout({20000, 20000, 20000})
@Interceptors({CosDynamicInterceptor.class})
public interface CosDynamicApiService {

    // Streaming leaves the body unbuffered, and the progress listener travels as the request tag.
    @Streaming
    @GET
    Call<ResponseBody> downLoadByUrl(@Url String url, @Tag ProgressListener progressListener);
}
