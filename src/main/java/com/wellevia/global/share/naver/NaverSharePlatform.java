/*
 * Shares an image to Naver by passing the image URI string to NNGLink.writeFeed from an Activity.
 * Link sharing is rejected with an error, and the result and release hooks do nothing.
 */
package com.wellevia.global.share.naver;

import android.app.Activity;
import android.content.Intent;

import com.navercorp.nng.android.sdk.NNGLink;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.share.factory.BaseShareHandler;

/**
 * Naver（图片）支持
 */
public class NaverSharePlatform extends BaseShareHandler {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    protected void shareImage() {
        // writeFeed needs an Activity, so any other context type is reported as a caller error
        // instead.
        if (context instanceof Activity) {
            String uri = shareObj.getImgUri().toString();
            Logger2.debug("---NaverGameSharePlatform--- uri:" + uri);
            NNGLink.writeFeed((Activity) context, 0, "", "", uri);
            // Success is reported as soon as writeFeed returns; no answer from Naver is awaited,
            // and onActivityResult handles none.
            if (listener != null) listener.onShareSuccess();
        } else {
            Logger2.error("---NaverGameSharePlatform--- mContext is not activity:" + context.getClass().getName());
            if (listener != null)
                listener.onShareError(new Exception("caller error:Context valid"));
        }
    }

    @Override
    protected void shareLink() {
        Logger2.error("---NaverGameSharePlatform--- do not support shareLink");
        listener.onShareError(new Exception("Share type error:naver game do not support share link"));
    }

    @Override
    public void release() {

    }
}
