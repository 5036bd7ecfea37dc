package com.wellevia.activity.video.vod;

/**
 * Callbacks from VodShowUtil. The onFail codes used there are -501, -502 and -508.
 */
public interface IVodShowListener {

    /**
     * 播放完成
     */
    void onComplete();

    /**
     * 播放结束失败
     * @param code error code
     * @param msg error message
     */
    void onFail(int code, String msg);
}
