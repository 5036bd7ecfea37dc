/*
 * Sends a HEAD request to an absolute URL through CosDynamicInterceptor, so a resource's headers
 * are fetched with the same signing as downloads; the Void result means no body is parsed.
 */
package com.wellevia.cos.net.service;

import com.one.networksdk.annotations.Interceptors;
import com.one.networksdk.annotations.Timeout;
import com.wellevia.cos.interceptor.CosDynamicInterceptor;
import retrofit2.Call;
import retrofit2.http.HEAD;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
  * Description: 获取资源header头
 */
@Interceptors({CosDynamicInterceptor.class})
@Timeout({20000,20000,20000})
public interface CosGetHeadService {

  @Streaming
  @HEAD() Call<Void> getHeadsInfoByUrl(@Url String url);

}
