/*
 * Singleton that keeps one pending share request, the image info and its listener, from
 * setShareCallback until a later failure report. Only one request is held at a time; a new
 * setShareCallback replaces the earlier one.
 */
package com.wellevia.activity.support;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.utils.Logger;

public class ShareCommunityHolder {
    private ActivitySDK.IOnOpenShareCommunityWithUrlListener shareListener = null;
    private SocialForumShareImgInfo shareImgInfo = null;

    public static ShareCommunityHolder getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static ShareCommunityHolder instance = new ShareCommunityHolder();
    }

    public SocialForumShareImgInfo getShareImgInfo() {
        return shareImgInfo;
    }

    public void notifyShareFail(int errCode, String errMsg) {
        Logger.d("shareCommunityWithFail mListener.");
        // The listener is called at most once, because both fields are cleared after it fires.
        // With no listener nothing is cleared, so any stored image info stays.
        if (shareListener != null) {
            shareListener.onFail(errCode, errMsg);
            shareListener = null;
            shareImgInfo = null;
        }
    }

    public void setShareCallback(SocialForumShareImgInfo info, ActivitySDK.IOnOpenShareCommunityWithUrlListener listener) {
        shareImgInfo = info;
        shareListener = listener;
    }

    public ActivitySDK.IOnOpenShareCommunityWithUrlListener getShareListener() {
        return shareListener;
    }
}
