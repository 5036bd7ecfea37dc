/*
 * Adapts an RxJava Observer for API calls: each subscription is registered with DisposableManager
 * under requestTag(), each item goes to onSuccess, and any error becomes an ApiException whose
 * message reaches onFailure.
 */
package com.wellevia.global.base.net.observer;

import com.wellevia.global.base.net.DisposableManager;
import com.wellevia.global.base.net.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ApiObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
        DisposableManager.getInstance().add(requestTag(), d);
    }

    @Override
    public void onNext(T value) {
        onSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
        // handleException decides the message text, and onFailure receives only that text, never
        // the original throwable.
        ApiException apiException = ApiException.handleException(e);
        onFailure(apiException.getMessage());
    }

    @Override
    public void onComplete() {
    }

    protected abstract String requestTag();

    protected abstract void onSuccess(T response);

    protected abstract void onFailure(String errorMsg);
}
