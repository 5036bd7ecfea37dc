/*
 * Receives one result per image in a list upload, without a failure path.
 */
package com.wellevia.activity.cos.callback;

import com.wellevia.activity.bean.open.CosUploadImageResult;

import java.util.List;

public interface ICosUploadImageListCallback {
    void onResult(List<CosUploadImageResult> results);
}
