/*
 * Handles the answer to the putAsset request sent after a successful upload; it only logs the
 * outcome and passes nothing back to the caller.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.utils.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UploadReportCallback implements Callback<BaseHttpResponse<Object>> {
    /**
     * The task callback argument is accepted but not kept.
     */
    UploadReportCallback(DataUploadTaskCallback taskCallback) {
    }

    @Override
    public void onResponse(Call<BaseHttpResponse<Object>> call, Response<BaseHttpResponse<Object>> response) {
        // Success only when the body is non-null and its code is 0; any other response, including
        // one with no body, is logged as a failure.
        if (response != null && response.body() != null && response.body().getCode() == 0) {
            Logger.d("UploadAndDownloadManager getUploadHttpEngine SUCCESS ");
        } else {
            Logger.d("UploadAndDownloadManager getUploadHttpEngine FAIL. response = " + response);
        }

    }

    @Override
    public void onFailure(Call<BaseHttpResponse<Object>> call, Throwable throwable) {
        Logger.d("UploadAndDownloadManager getUploadHttpEngine throwable = " + throwable.getMessage());
    }
}
