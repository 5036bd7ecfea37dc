/*
 * Routes a share request to a platform handler and forwards its results to the caller. share()
 * asks ShareHandlerFactory for a handler by platform id, keeps it as the single current handler,
 * and starts it with a listener. That listener passes each outcome to the ShareCallback and then
 * calls cancel() to release and drop the handler. The host Activity must pass its onActivityResult
 * and onNewIntent calls through handleActivityResult and handleNewIntent, which only reach a
 * handler while one is current.
 */
package com.wellevia.global.share;

import android.content.Context;
import android.content.Intent;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.share.factory.BaseShareHandler;
import com.wellevia.global.share.factory.ShareHandlerFactory;
import com.wellevia.global.share.factory.ShareListener;
import com.wellevia.global.share.factory.ShareObj;

/**
 * 分享管理者，中介者模式
 * 负责获取分享平台Handler，回调ShareCallback接口
 *
 */
public class ShareManager {


    /**
     * 分享平台渠道
     */
    private BaseShareHandler currentHandler;

    /**
     * The holder class defers creating the instance until getInstance() is first called.
     */
    private static class SingletonHolder {
        private static ShareManager INSTANCE = new ShareManager();
    }

    public static ShareManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public void share(Context context, ShareObj shareObj, ShareCallback callback) {

        currentHandler = ShareHandlerFactory.createHandler(shareObj.getSharePlatform());

        // For an unsupported or unavailable platform the callback is not invoked, so the caller
        // gets no result at all.
        if (currentHandler==null) {
            Logger2.error("ThirdShareManager---" + shareObj.getSharePlatform() + " is no support!!");
            return;
        }

        currentHandler.start(context, shareObj, new ShareListener() {
            @Override
            public void onShareError(Exception ex) {
                callback.onShareError(ex);
                cancel();
            }

            @Override
            public void onShareCancel() {
                callback.onShareCancel();
                cancel();
            }

            @Override
            public void onShareSuccess() {
                callback.onShareSuccess();
                cancel();
            }
        });
    }

    public void cancel() {
        if (currentHandler != null) {
            currentHandler.release();
            currentHandler = null;
        }
    }


    /**
     * 分享结果回调
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        if (currentHandler!=null){
            currentHandler.onActivityResult(requestCode, resultCode, data);
        }
    }


    public void handleNewIntent(Intent intent) {
        if (currentHandler!=null){
            currentHandler.onNewIntent(intent);
        }
    }
}
