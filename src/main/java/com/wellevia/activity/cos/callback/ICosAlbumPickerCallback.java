/*
 * Receives an album pick's status code, message and result object.
 */
package com.wellevia.activity.cos.callback;

import com.wellevia.activity.bean.open.CosAlbumPickerResult;

public interface ICosAlbumPickerCallback {
    void onResult(int code, String msg, CosAlbumPickerResult result);
}
