/*
 * Declares the two form-encoded POST calls. The full URL is passed on each call through @Url, and
 * every map entry becomes a form field. GCodeRequest gets the implementation from
 * ApiServiceManager.
 */
package com.wellevia.component.gcode.network;

import com.one.networksdk.annotations.Timeout;
import com.wellevia.component.gcode.model.CodeMessageResponse;
import com.wellevia.component.gcode.model.RolesResponse;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.Map;

@Timeout({10000, 10000, 10000})
public interface GCodeApi {
    /**
     * 兑换礼包码
     */
    @POST
    @FormUrlEncoded
    Call<CodeMessageResponse> redeemCode(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 查询游戏旗下所有角色信息组成的列表
     */
    @POST
    @FormUrlEncoded
    Call<RolesResponse> queryRoles(@Url String url, @FieldMap Map<String, String> params);
}
