/*
 * Process-wide registry that groups RxJava Disposables under caller-chosen tags so they can be
 * released together. add creates one CompositeDisposable per tag on first use. dispose(tag)
 * disposes that group and drops its entry, so a later add with the same tag starts a fresh group.
 */
package com.wellevia.global.base.net;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

/**
 * RxJava Disposable Manager
 */
public class DisposableManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile DisposableManager sInstance;
    private HashMap<Object, CompositeDisposable> disposables;

    private DisposableManager() {
        disposables = new HashMap<>();
    }

    public static DisposableManager getInstance() {
        if (sInstance == null) {
            synchronized (DisposableManager.class) {
                if (sInstance == null) {
                    sInstance = new DisposableManager();
                }
            }
        }
        return sInstance;
    }

    public void add(Object tag, Disposable disposable) {

        // A null tag is ignored, and the disposable is neither stored nor disposed.
        if (tag == null) {
            return;
        }

        // map中取到绑定的 CompositeDisposable
        CompositeDisposable subscriptions = disposables.get(tag);

        // Tags are matched by equals and hashCode, so two equal tag objects share one group.
        if (subscriptions == null) {
            CompositeDisposable compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(disposable);
            disposables.put(tag, compositeDisposable);
        } else {
            subscriptions.add(disposable);
        }
    }


    /**
     * 释放某一个 tag 绑定的全部 Disposable
     */
    public void dispose(Object tag) {

        if (tag == null) {
            return;
        }

        if (disposables == null || disposables.isEmpty()) {
            return;
        }

        CompositeDisposable subscriptions = disposables.get(tag);

        if (subscriptions != null && !subscriptions.isDisposed()) {
            subscriptions.dispose();
            this.disposables.remove(tag);
        }

    }
}
