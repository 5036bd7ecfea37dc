/*
 * Fetches information about an image from an absolute URL through CosDynamicInterceptor, returning
 * the raw streamed body, so signing markers in the URL are handled as they are for downloads.
 */
package com.wellevia.cos.net.service;

import com.one.networksdk.annotations.Interceptors;
import com.one.networksdk.annotations.Timeout;
import com.wellevia.cos.interceptor.CosDynamicInterceptor;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Description: 获取资源CI信息
 */
@Timeout({20000, 20000, 20000})
@Interceptors({CosDynamicInterceptor.class})
public interface CosImageInfoService {
    @Streaming
    @GET
    Call<ResponseBody> getImageInfo(@Url String url);
}
