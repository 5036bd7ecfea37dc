/*
 * Stand-in for the SDK maker's album and editor library (com.wellevia.album), which this tree
 * lacks: picking goes through the system picker and camera and returns the media chosen; crop,
 * cover and video edit do their work without an editor screen.
 */
package com.wellevia.album;

import com.wellevia.album.bean.MediaInfo;

import java.util.List;

public interface OnSelectedCallback {
    void onSuccess(List<MediaInfo> mediaInfoList);

    void onFail(int errorCode, String errorMsg);
}
