/*
 * Retrofit callback for the putAsset request that VideoUploadTaskCallback sends after a video
 * upload. It only logs success or failure and reports nothing to the caller.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.utils.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class VideoAccessUrlCallback implements Callback<BaseHttpResponse<Object>> {

    VideoAccessUrlCallback(VideoUploadTaskCallback videoUploadTaskCallback) {

    }

    @Override
    public void onFailure(Call<BaseHttpResponse<Object>> call, Throwable th) {
        // Called on network or parsing failure. The failure is only logged and the request is not
        // retried.
        Logger.e("UploadAndDownloadManager uploadVideo getUploadHttpEngine accessUrl throwable = " + th.getMessage());
    }

    @Override
    public void onResponse(Call<BaseHttpResponse<Object>> call, Response<BaseHttpResponse<Object>> response) {
        if (response != null && response.body() != null) {
            // Success needs a response, a body and a body code of 0. Anything else is logged as a
            // failure along with the whole response.
            if (response.body().getCode() == 0) {
                Logger.e("UploadAndDownloadManager uploadVideo getUploadHttpEngine accessUrl SUCCESS ");
            } else {
                Logger.e("UploadAndDownloadManager uploadVideo getUploadHttpEngine accessUrl FAIL. response = " + response);
            }
        } else {
            Logger.e("UploadAndDownloadManager uploadVideo getUploadHttpEngine accessUrl FAIL. response = " + response);
        }
    }
}
