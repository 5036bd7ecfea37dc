/*
 * Declares the Retrofit endpoints that fetch storage configuration from one backend: rule
 * configuration, content-check configuration, encryption rules and temporary credentials for two
 * providers. Every call is a form-encoded POST that takes caller-built header and field maps, and
 * each reply is wrapped in BaseHttpResponse.
 */
package com.wellevia.cos.net.service;

import com.one.networksdk.annotations.BaseUrl;
import com.one.networksdk.annotations.Timeout;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.EncryptRule;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.datacheck.DataCheckConfig;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

@Timeout({20000, 20000, 20000})
@BaseUrl("https://storage-api.example")
public interface CosApiService {
    @FormUrlEncoded
    @POST("/api/app/rule")
    Call<BaseHttpResponse<RuleConfig>> getRuleConfig(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("/api/antispam/config")
    Call<BaseHttpResponse<DataCheckConfig>> getCheckConfig(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("/api/rule/encryptRule")
    Call<BaseHttpResponse<EncryptRule>> getEncryptRule(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> postParams
    );

    // Unlike the paths above, this one and the next have no leading slash, so Retrofit resolves
    // them relative to the base URL path; since this base URL has no path, both forms reach the
    // same address.
    @FormUrlEncoded
    @POST("api/tencent/tmpSecret")
    Call<BaseHttpResponse<CosConfig>> getTmpSecret(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("api/aws/tmpSecret")
    Call<BaseHttpResponse<CosConfig>> getTmpAWSSecret(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> params
    );
}
