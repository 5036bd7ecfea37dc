package com.wellevia.global.core.net.observer.base;

import android.content.Context;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.observer.DataObserver;

/**
 * Routes the SDK server's answer: code 0 gives onSuccess(result), any other code
 * onError(code, message); a failed request gives onError(-1, ...) (DataObserver). Shows nothing.
 */
public abstract class BaseObserver<T> extends DataObserver<T> {

    public static final int CODE_SUCCESS = 0;

    public BaseObserver(Context context) {
        super(context);
    }

    @Override
    public void onNext(StandardBaseResult<T> result) {
        // A null answer skips onServerError, so subclasses show nothing for it.
        if (result == null) {
            onError(-1, "empty response");
        } else if (result.getCode() == CODE_SUCCESS) {
            onSuccess(result.getResult());
        } else {
            // Runs first so a subclass can show the message before the caller's onError reacts.
            onServerError(result);
            onError(result.getCode(), result.getMessage());
        }
    }

    /**
     * A server answer with an error code, before onError.
     */
    protected void onServerError(StandardBaseResult<T> result) {
    }
}
