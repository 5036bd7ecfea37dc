/*
 * Retrofit callback for the putAsset request that FileUploadTaskCallback sends after an image
 * upload. It only logs the outcome and reports nothing back to the caller.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.utils.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FileAccessUrlCallback implements Callback<BaseHttpResponse<Object>> {

    FileAccessUrlCallback(FileUploadTaskCallback fileUploadTaskCallback) {

    }

    @Override
    public void onFailure(Call<BaseHttpResponse<Object>> call, Throwable th) {
        // Network or conversion failures arrive here. If th.getMessage() returns null, string
        // concatenation prints "null".
        Logger.e("UploadAndDownloadManager uploadFile getUploadHttpEngine throwable = " + th.getMessage());
    }

    @Override
    public void onResponse(Call<BaseHttpResponse<Object>> call, Response<BaseHttpResponse<Object>> response) {
        if (response != null && response.body() != null) {
            // Success needs a response, a body and a body code of 0. Any other code, a null
            // response or a null body is logged as a failure.
            if (response.body().getCode() == 0) {
                Logger.e("UploadAndDownloadManager uploadFile getUploadHttpEngine SUCCESS ");
            } else {
                Logger.e("UploadAndDownloadManager uploadFile getUploadHttpEngine FAIL. response = " + response);
            }
        } else {
            Logger.e("UploadAndDownloadManager uploadFile getUploadHttpEngine FAIL. response = " + response);
        }
    }
}
