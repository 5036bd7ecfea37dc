package com.wellevia.voicesdk.network.api;

import com.wellevia.voicesdk.model.ApiResponse;
import com.wellevia.voicesdk.model.VoiceAuthData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The voice auth service of the full setPlatform flow: the engine's app id and key for a signed
 * user. (No caller in the tree uses this flow; its host comes from the network SDK's settings.)
 */
public interface VoiceAuthService {
    /**
     * Form-encoded POST: params become the body fields (see RequestParamsBuilder), headers are
     * added per call, and the path is relative to the client's base url.
     */
    @FormUrlEncoded
    @POST("api/voice/auth")
    Call<ApiResponse<VoiceAuthData>> requestAuth(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);
}
