/*
 * Declares the four form-encoded POST endpoints that Retrofit turns into calls: order creation and
 * receipt submission, each in a OneStore and a googlepay variant. Every parameter map is sent as
 * form fields, and the response is parsed into BaseResult, with a String result for orders and an
 * untyped result for receipts.
 */
package com.wellevia.gateway.core.network;

import com.wellevia.gateway.core.bean.BaseResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    @FormUrlEncoded
    @POST("onestore/submitReceipt")
    Observable<BaseResult<Object>> submitOneStoreReceipt(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("googlepay/submitReceipt")
    Observable<BaseResult<Object>> submitGoogleReceipt(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("onestore/createOrder")
    Observable<BaseResult<String>> createOneStoreOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("googlepay/createOrder")
    Observable<BaseResult<String>> createGooglePayOrder(@FieldMap Map<String, String> params);
}
