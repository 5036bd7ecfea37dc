/*
 * Maps the remote text-check reply onto the recognize callback: a transport failure or a reply
 * without body or result fails with -502, an inner result of 0 succeeds with the URL and returned
 * content, and any other inner result fails with -512.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.GMECheckTextResult;
import com.wellevia.activity.utils.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RecognizeResponseCallback implements Callback<BaseHttpResponse<GMECheckTextResult>> {
    final RecognizeInitCallback initCallback;

    RecognizeResponseCallback(RecognizeInitCallback cb) {
        this.initCallback = cb;
    }

    @Override
    public void onFailure(Call<BaseHttpResponse<GMECheckTextResult>> call, Throwable throwable) {
        // The throwable's message is both logged and appended to the error text given to the
        // callback.
        Logger.d("checkRecognizeUrl throwable = " + throwable.getMessage());
        if (initCallback.task.callback != null) {
            initCallback.task.callback.onFail(-502, "The audit remote service failed. throwable = " + throwable.getMessage());
        }
    }

    @Override
    public void onResponse(Call<BaseHttpResponse<GMECheckTextResult>> call, Response<BaseHttpResponse<GMECheckTextResult>> response) {
        Logger.d("checkRecognizeUrl onResponse = " + response);
        // Each level is checked for null because Retrofit gives a null body for an error reply;
        // any missing level counts as a service failure rather than an audit failure.
        if (response != null && response.body() != null && response.body().getResult() != null) {
            // For example an inner result of 1 falls to the else branch and reports -512 "The
            // audit failed."
            if (response.body().getResult().getResult() == 0) {
                if (initCallback.task.callback != null) {
                    initCallback.task.callback.onSuccess(initCallback.task.url, response.body().getResult().getContent());
                }
            } else if (initCallback.task.callback != null) {
                initCallback.task.callback.onFail(-512, "The audit failed.");
            }
        } else if (initCallback.task.callback != null) {
            initCallback.task.callback.onFail(-502, "The audit remote service failed.");
        }
    }
}
