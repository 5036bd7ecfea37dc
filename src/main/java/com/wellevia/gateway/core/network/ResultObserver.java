/*
 * Turns an RxJava BaseResult into two callbacks. Codes 0 and 1 call onSuccess with the result, -1
 * calls onFailure with a fixed network-error text, and any other code passes the server message. A
 * thrown error passes its exception message, which can be null.
 */
package com.wellevia.gateway.core.network;

import com.wellevia.gateway.core.bean.BaseResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ResultObserver<T> implements Observer<BaseResult<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResult<T> t) {
        switch (t.getCode()) {
            case 1:
            case 0:
                onSuccess(t.getResult());
                break;
            case -1:
                onFailure("network error");
                break;
            default:
                onFailure(t.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e.getMessage());
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String message);
}
