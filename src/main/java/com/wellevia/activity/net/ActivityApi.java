/*
 * Declares the Retrofit service for the activity backend, which Retrofit turns into an
 * implementation that builds each HTTP call. Apart from downloadFile, every method is a
 * form-encoded POST to a fixed path that takes two maps, one for request headers and one for form
 * fields, and gets its typed payload back wrapped in BaseHttpResponse. Each method returns an
 * unstarted Call, so the caller chooses execute or enqueue and owns cancellation. The network
 * SDK's annotations on the interface attach CosInterceptor and a timeout setting to these calls.
 */
package com.wellevia.activity.net;

import com.one.networksdk.annotations.Interceptors;
import com.one.networksdk.annotations.Timeout;
import com.wellevia.activity.bean.ActivityMaterialConfigBean;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.AlbumLicenseResult;
import com.wellevia.activity.bean.open.AudioRecognizedResult;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.bean.open.DownloadListResult;
import com.wellevia.activity.bean.open.DownloadResult;
import com.wellevia.activity.bean.open.GMEAudioConfig;
import com.wellevia.activity.bean.open.GMEAudioRoomInfo;
import com.wellevia.activity.bean.open.GMECheckTextResult;
import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import java.util.List;
import java.util.Map;

/**
 * Both annotations are declared on the interface rather than on each method; the timeout
 * annotation carries three values, each 10000.
 */
@Interceptors(CosInterceptor.class)
@Timeout({10000, 10000, 10000})
public interface ActivityApi {

    // The @Url argument replaces the base URL for this call, and @Streaming keeps Retrofit from
    // buffering the whole body in memory before the converter reads it into
    // ActivityMaterialConfigBean.
    @GET
    @Streaming
    Call<ActivityMaterialConfigBean> downloadFile(@Url String url);

    // This pattern repeats for every POST below: @HeaderMap entries become headers and @FieldMap
    // entries become url-encoded body fields, and Retrofit rejects a null map or a null key or
    // value in either.
    @FormUrlEncoded
    @POST("/api/license/getLicense")
    Call<BaseHttpResponse<AlbumLicenseResult>> getLicense(@HeaderMap Map<String, String> headerMap,
                                                          @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/api/asset/get")
    Call<BaseHttpResponse<DownloadResult>> getAsset(@HeaderMap Map<String, String> headerMap,
                                                    @FieldMap Map<String, String> map);

    // The payload is a list of DownloadListResult rather than the single result that getAsset
    // returns.
    @FormUrlEncoded
    @POST("/api/asset/getBatch")
    Call<BaseHttpResponse<List<DownloadListResult>>> getAssetBatch(@HeaderMap Map<String, String> headerMap,
                                                                   @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/api/app/pathRule")
    Call<BaseHttpResponse<CosUploadPathRule>> getPathRule(@HeaderMap Map<String, String> headerMap,
                                                               @FieldMap Map<String, String> map);

    // The payload type is Object, so callers get an untyped value and can rely on the envelope
    // alone.
    @FormUrlEncoded
    @POST("/api/asset/put")
    Call<BaseHttpResponse<Object>> putAsset(@HeaderMap Map<String, String> headerMap,
                                                       @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/api/player/sign/check")
    Call<BaseHttpResponse<Boolean>> checkPlayerSign(@HeaderMap Map<String, String> headerMap,
                                                       @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/api/moment/publish")
    Call<BaseHttpResponse<MomentPublish>> publishMoment(@HeaderMap Map<String, String> headerMap,
                                                                   @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/api/login")
    Call<BaseHttpResponse<MomentUserInfo>> login(@HeaderMap Map<String, String> headerMap,
                                                        @FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("/api/gme/checkText")
    Call<BaseHttpResponse<GMECheckTextResult>> checkText(@HeaderMap Map<String, String> headerMap,
                                                      @FieldMap Map<String, String> map);

    // checkVoice shares GMECheckTextResult with checkText, so both checks are read through the
    // same result shape.
    @FormUrlEncoded
    @POST("/api/gme/checkVoice")
    Call<BaseHttpResponse<GMECheckTextResult>> checkVoice(@HeaderMap Map<String, String> headerMap,
                                                         @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/api/asr/checkAndSpam")
    Call<BaseHttpResponse<AudioRecognizedResult>> checkAndSpam(@HeaderMap Map<String, String> headerMap,
                                                           @FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("/api/gme/config")
    Call<BaseHttpResponse<GMEAudioConfig>> getGmeConfig(@HeaderMap Map<String, String> headerMap,
                                                        @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/api/gme/roomInfo")
    Call<BaseHttpResponse<GMEAudioRoomInfo>> getRoomInfo(@HeaderMap Map<String, String> headerMap,
                                                         @FieldMap Map<String, String> map);

}
