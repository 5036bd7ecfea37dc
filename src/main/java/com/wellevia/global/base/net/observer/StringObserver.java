/*
 * Follows the same flow as ApiObserver for raw String responses: the subscription is registered
 * under requestTag(), each string goes to onSuccess, and errors are logged with their stack before
 * their ApiException message reaches onFailure.
 */
package com.wellevia.global.base.net.observer;

import com.wellevia.global.base.net.DisposableManager;
import com.wellevia.global.base.net.exception.ApiException;
import com.wellevia.global.base.utils.Logger2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class StringObserver implements Observer<String> {
    @Override
    public void onSubscribe(Disposable d) {
        DisposableManager.getInstance().add(requestTag(), d);
    }

    @Override
    public void onNext(String value) {
        onSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
        // Logged first so the full throwable is kept, because onFailure only receives the message.
        Logger2.logThrowable("TAG",e);
        ApiException apiException = ApiException.handleException(e);
        onFailure(apiException.getMessage());
    }

    @Override
    public void onComplete() {
    }

    protected abstract String requestTag();

    protected abstract void onSuccess(String response);

    protected abstract void onFailure(String errorMsg);
}
