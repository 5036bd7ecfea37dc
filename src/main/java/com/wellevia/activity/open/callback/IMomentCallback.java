/*
 * Groups the result callbacks for moment operations: fetching user info, uploading, downloading
 * and publishing. Each nested interface pairs a typed success method with an onFail taking an
 * integer code and a message, and a download returns both a file path and the raw bytes.
 */
package com.wellevia.activity.open.callback;

import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;

public interface IMomentCallback {

    interface OnGetMomentUserInfoCallback{
        void onSuccess(MomentUserInfo userInfo);
        void onFail(int code, String msg);
    }

    interface OnMomentUploadCallback{
        void onSuccess(String url);
        void onFail(int code, String msg);
    }

    interface OnMomentDownloadCallback{
        void onSuccess(String filePath, byte[] data);
        void onFail(int code, String msg);
    }

    interface OnPublishMomentCallback{
        void onSuccess(MomentPublish momentPublish);
        void onFail(int code, String msg);
    }
}
