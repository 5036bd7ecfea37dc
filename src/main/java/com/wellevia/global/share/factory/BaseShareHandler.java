/*
 * Template for platform handlers: start() stores the listener, context and ShareObj in protected
 * fields, then dispatches to shareLink or shareImage by share type. Subclasses read these fields
 * and report through the listener.
 */
package com.wellevia.global.share.factory;

import android.content.Context;

import com.wellevia.global.share.ShareType;

public abstract class BaseShareHandler implements ShareHandler {
    protected ShareListener listener;
    protected Context context;
    protected ShareObj shareObj;

    /**
     * 开始分享任务
     */
    public void start(Context context, ShareObj shareObj, ShareListener shareListener) {
        listener = shareListener;
        this.context = context;
        this.shareObj = shareObj;
        // Any type other than Link or Image falls through the switch, and nothing happens, with no
        // listener call.
        switch (shareObj.getShareType()) {
            case ShareType.Link:
                shareLink();
                break;
            case ShareType.Image:
                shareImage();
                break;
        }
    }


    protected abstract void shareImage();

    /**
     * 分享Link
     */
    protected abstract void shareLink();

    /**
     * 释放资源
     */
    public abstract void release();


}
