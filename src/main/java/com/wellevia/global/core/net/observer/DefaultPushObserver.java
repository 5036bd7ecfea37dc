/*
 * Only logs the outcome of a push-setting update: BaseObserver sends a code-0 answer to onSuccess,
 * and any other code or failed request to onError. Neither method notifies the game or shows
 * anything.
 */
package com.wellevia.global.core.net.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.net.observer.base.BaseObserver;

/**
 * The answer to a push-setting update: logged; screens add their own steps after super.
 */
public class DefaultPushObserver extends BaseObserver<Object> {

    private static final String TAG = "---DefaultPushObserver---";

    public DefaultPushObserver(Context context) {
        super(context);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(Object data) {
        Logger2.info(TAG + "push setting updated");
    }

    @Override
    protected void onError(int code, String msg) {
        Logger2.warn(TAG + "push setting update failed: code=" + code + " msg=" + msg);
    }
}
