/*
 * Sends the redeem and roles requests asynchronously and reduces each outcome to at most one
 * onSuccess or onFail call on the given listener. Each request first runs init4, which sets up the
 * network manager and the GLog switch once, from DevelopConfig.
 */
package com.wellevia.component.gcode.network;

import android.content.Context;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.InitConfig;
import com.wellevia.component.gcode.utils.DevelopConfig;
import com.wellevia.component.gcode.utils.GLog;
import com.wellevia.component.gcode.callback.OnRedeemListener;
import com.wellevia.component.gcode.callback.OnRolesListener;
import com.wellevia.component.gcode.model.CodeMessageResponse;
import com.wellevia.component.gcode.model.RolesResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;

/**
 * 网络请求
 */

public class GCodeRequest{

    /**
     * Set after the first init4; later calls return at once, so debug mode is read only on the
     * first request.
     */
    private static boolean initialized;

    public static void init4(Context context){
        if (initialized) {
            return;
        }
        InitConfig.Builder builder = new InitConfig.Builder()
                .setDebugMode(DevelopConfig.isDebugMode())
                ;
        GLog.setEnabled(DevelopConfig.isDebugMode());
        ApiServiceManager.getInstance().init(context.getApplicationContext(), builder.build());

        initialized = true;
    }

    public static void requestRedeem(Context context, String url, Map<String, String> map, final OnRedeemListener callback){
        // Must come before obtainService so the manager is initialized.
        init4(context);

        Call<CodeMessageResponse> call = ApiServiceManager.getInstance().obtainService(GCodeApi.class)
                .redeemCode(url, map);
        call.enqueue(new Callback<CodeMessageResponse>() {
            @Override
            public void onResponse(Call<CodeMessageResponse> call, Response<CodeMessageResponse> response) {
                CodeMessageResponse body = response.body();
                // Success needs a parsed body with code 0; any other body code or a missing body
                // is a failure.
                if (body != null && body.getCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                    	// Code and message come from the body when it exists, else from the HTTP
                    	// status. A 500 with no parsed body gives onFail(500, response.message()),
                    	// and a body code 1001 gives 1001 with the body's message.
                    	int code = body != null ? body.getCode() : response != null ? response.code() : -1;
                    	String msg = body != null ? body.getMessage() : response != null ? response.message() : "";
                    	callback.onFail(code, msg);
                    }                }
            }

            @Override
            public void onFailure(Call<CodeMessageResponse> call, Throwable t) {
                // Transport or conversion failures end here and report code -1 with the
                // throwable's message, which may be null.
                GLog.debug("onFailure call=" + (call != null ? call.toString() : ""));
                t.printStackTrace();
                if (callback != null) {
                    callback.onFail(-1, t.getMessage());
                }
            }
        });

    }

    public static void requestRoles(Context context, String url, Map<String, String> map, final OnRolesListener callback) {
        init4(context);

        Call<RolesResponse> call = ApiServiceManager.getInstance().obtainService(GCodeApi.class)
                .queryRoles(url, map);
        call.enqueue(new Callback<RolesResponse>() {
            @Override
            public void onResponse(Call<RolesResponse> call, Response<RolesResponse> response) {
                RolesResponse body = response.body();
                // Same rule as redeem; on success the listener receives body.getResult() as
                // returned, without a null check.
                if (body != null && body.getCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess(body.getResult());
                    }
                } else {
                    if (callback != null) {
                    	// Same fallback as redeem: body code and message first, then HTTP status
                    	// code and message.
                    	int code = body != null ? body.getCode() : response != null ? response.code() : -1;
                    	String msg = body != null ? body.getMessage() : response != null ? response.message() : "";
                    	callback.onFail(code, msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<RolesResponse> call, Throwable t) {
                GLog.debug("onFailure call=" + (call != null ? call.toString() : ""));
                t.printStackTrace();
                if (callback != null) {
                    callback.onFail(-1, t.getMessage());
                }
            }
        });
    }
}
