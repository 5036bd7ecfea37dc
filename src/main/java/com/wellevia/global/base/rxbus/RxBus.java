/*
 * Process-wide event bus built over one serialized PublishSubject. post pushes objects in, and
 * doSubscribe filters them either by class or by BusEvent tag and payload class. Each returned
 * Disposable is also kept in a set keyed by the caller's subscribedTag, and unRegister with that
 * tag disposes every subscription stored under it. Each owner's subscriptions therefore end with a
 * single unRegister call.
 */
package com.wellevia.global.base.rxbus;

import com.wellevia.global.base.utils.Logger2;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {
    private static final String TAG = "--RxBus--";
    private final Subject<Object> mBus;
    /**
     * Keys are owner tags and values are the live subscriptions made under them. ConcurrentHashMap
     * rejects null keys, so subscribedTag must not be null.
     */
    private final Map<String, Set<Disposable>> mDisposableSet = new ConcurrentHashMap<>();

    private RxBus() {
        // toSerialized lets post be called from several threads. PublishSubject keeps nothing, so
        // a subscriber never sees events posted before it subscribed.
        mBus = PublishSubject.create().toSerialized();
    }

    public static RxBus getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class makes the instance get created on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final RxBus instance = new RxBus();
    }

    private boolean hasObservers() {
        return mBus.hasObservers();
    }

    private <T> Observable<T> toObservable(Class<T> type) {
        return mBus.ofType(type);
    }


    public <T> Disposable doSubscribe(final String subscribedTag, Class<T> type, Consumer<T> next) {
        // The shorter overloads pass null for the transformer or the error consumer and reach the
        // five-argument method.
        return doSubscribe(subscribedTag, type, null, next, null);
    }

    /**
     * normal subscribe
     *
     * @param subscribedTag subscribedTag
     * @param payloadClass  payloadClass
     * @param next          next
     * @param error         error
     * @param <T>           T
     * @return disposable
     */
    public <T> Disposable doSubscribe(final String subscribedTag, Class<T> payloadClass, Consumer<T> next, Consumer<Throwable> error) {
        return doSubscribe(subscribedTag, payloadClass, null, next, error);
    }

    public <T> Disposable doSubscribe(final String subscribedTag, Class<T> payloadClass, ObservableTransformer<T, T> observableTransformer, Consumer<T> next) {
        return doSubscribe(subscribedTag, payloadClass, observableTransformer, next, null);
    }

    /**
     * subscribe to payloads of the given type; the disposable is kept under subscribedTag
     */
    public <T> Disposable doSubscribe(final String subscribedTag, Class<T> payloadClass, ObservableTransformer<T, T> observableTransformer, Consumer<T> next, Consumer<Throwable> error) {

        // With no error consumer given, errors are logged. In either case an error ends that
        // subscription.
        if (error == null) {
            error = throwable -> Logger2.log(TAG + throwable.toString());
        }
        Observable<T> observable = toObservable(payloadClass);
        Disposable disposable;
        if (observableTransformer != null) {
            disposable = observable.compose(observableTransformer)
                    .subscribe(next, error);
        } else {
            disposable = observable
                    .subscribe(next, error);
        }
        // Several subscriptions can share one subscribedTag; they collect in the same set.
        Set<Disposable> disposableSet = mDisposableSet.get(subscribedTag);
        if (disposableSet == null) {
            disposableSet = new HashSet<>();
            disposableSet.add(disposable);
            mDisposableSet.put(subscribedTag, disposableSet);
        } else {
            disposableSet.add(disposable);
        }
        return disposable;
    }

    public void post(Object payload) {
        // With no subscriber, the payload is simply dropped.
        if (hasObservers()) {
            mBus.onNext(payload);
        }
    }

    public void post(String tag, Object payload) {
        post(new BusEvent(tag, payload));
    }

    public <T> Disposable doSubscribe(final String subscribedTag, String tag, Class<T> payloadClass, Consumer<T> next) {
        return doSubscribe(subscribedTag, tag, payloadClass, null, next, null);
    }

    public <T> Disposable doSubscribe(final String subscribedTag, String tag, Class<T> payloadClass, ObservableTransformer<T, T> observableTransformer, Consumer<T> next, Consumer<Throwable> error) {
        // Example: after doSubscribe("Home", "login", String.class, next), post("login", "ok")
        // calls next("ok"), while post("login", 5) and post("logout", "ok") are filtered out. A
        // plain post("ok") is not a BusEvent and is ignored here.
        Observable<T> observable = toObservable(BusEvent.class)
                .filter(busEvent -> busEvent.tag.equals(tag) && payloadClass.isInstance(busEvent.payload))
                .map(busEvent -> busEvent.payload)
                .cast(payloadClass);
        if (error == null) {
            error = throwable -> Logger2.log(TAG + throwable.toString());
        }
        Disposable disposable;
        if (observableTransformer != null) {
            disposable = observable.compose(observableTransformer)
                    .subscribe(next, error);
        } else {
            disposable = observable
                    .subscribe(next, error);
        }
        Set<Disposable> disposableSet = mDisposableSet.get(subscribedTag);
        if (disposableSet == null) {
            disposableSet = new HashSet<>();
            disposableSet.add(disposable);
            mDisposableSet.put(subscribedTag, disposableSet);
        } else {
            disposableSet.add(disposable);
        }
        return disposable;
    }

    /**
     * cancel  event by tag
     *
     * @param tag tag
     */
    public void unRegister(String tag) {
        // A null tag does nothing, and an unknown tag finds no set and also does nothing.
        if (tag == null)
            return;
        Set<Disposable> disposableSet = mDisposableSet.get(tag);
        if (disposableSet != null) {
            for (Disposable disposable : disposableSet) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            // Removing the entry lets the same tag be reused for fresh subscriptions.
            mDisposableSet.remove(tag);
        }
    }

}
