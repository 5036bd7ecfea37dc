/*
 * Receives the chosen media list, or a failure code and log text.
 */
package com.wellevia.activity.open.callback;

import com.wellevia.album.bean.MediaInfo;

import java.util.List;

public interface IOpenAlbumCallback {

    void onSuccess(List<MediaInfo> mediaInfoList);

    void onFail(int code, String log);
}
