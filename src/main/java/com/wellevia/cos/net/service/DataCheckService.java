/*
 * Declares the image content-check calls against a separate checking host; both return a list of
 * AsImageResult wrapped in BaseHttpResponse.
 */
package com.wellevia.cos.net.service;

import com.one.networksdk.annotations.BaseUrl;
import com.one.networksdk.annotations.Timeout;
import com.one.networksdk.progress.ProgressListener;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.cos.bean.as.AsImageResult;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Tag;

import java.util.List;
import java.util.Map;

@BaseUrl("https://imagecheck.example")
@Timeout({20000, 20000, 20000})
public interface DataCheckService {
    // Sends the data to be checked as form fields built from the params map.
    @FormUrlEncoded
    @POST("image/online/check")
    Call<BaseHttpResponse<List<AsImageResult>>> checkData(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> params
    );

    // In this multipart variant, the caller builds the whole RequestBody, and the progress
    // listener is attached as the request tag for the networking library's progress reporting.
    @POST("image/online/multipart/check")
    Call<BaseHttpResponse<List<AsImageResult>>> checkMultipartData(
        @HeaderMap Map<String, String> headers,
        @Body RequestBody body,
        @Tag ProgressListener progressListener
    );
}
