/*
 * Guards a ResponseObserver for requests tied to a screen. onNext and onError first check whether
 * the context is an Activity that is finishing or destroyed. If so they log and return, so the
 * subclass's onSuccess or onError never runs and no message is shown.
 */
package com.wellevia.global.core.net.observer.base;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.utils.Logger2;

/**
 * A {@link ResponseObserver} for a screen: an answer that comes after the screen's activity has
 * closed is dropped.
 */
public abstract class UIObserver<T> extends ResponseObserver<T> {

    public UIObserver(Context context) {
        super(context);
    }

    private boolean isGone() {
        // A non-Activity context is never treated as gone, so its answers always pass through.
        return mContext instanceof Activity
                && (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed());
    }

    @Override
    public void onNext(StandardBaseResult<T> result) {
        if (isGone()) {
            Logger2.info("---UIObserver--- screen closed, answer dropped");
            return;
        }
        super.onNext(result);
    }

    @Override
    public void onError(Throwable e) {
        if (isGone()) {
            Logger2.info("---UIObserver--- screen closed, failure dropped: " + e);
            return;
        }
        super.onError(e);
    }
}
