/*
 * Base observer for responses wrapped in StandardBaseResult: it registers the subscription under
 * setTag() and folds every stream error into the two-argument onError, while onNext is left for
 * subclasses to implement and unwrap the result.
 */
package com.wellevia.global.base.net.observer;

import android.content.Context;

import com.wellevia.global.base.net.DisposableManager;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class DataObserver<T> implements Observer<StandardBaseResult<T>> {

    public static final String TAG = "---DataObserver---";
    /**
     * Kept for subclasses; this class itself never reads it.
     */
    protected Context mContext;

    protected DataObserver(Context context) {
        mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableManager.getInstance().add(setTag(), d);
    }

    @Override
    public void onError(Throwable e) {
        ApiException apiException = ApiException.handleException(e);
        // A stream error carries no server code, so -1 is passed as the code.
        onError(-1, apiException.getMessage());
    }

    @Override
    public void onComplete() {

    }

    protected abstract String setTag();

    protected abstract void onSuccess(T data);

    protected abstract void onError(int code, String error);

}
