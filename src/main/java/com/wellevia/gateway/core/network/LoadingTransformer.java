/*
 * Wraps a gateway Observable so its work runs on io threads and its results and the dialog calls
 * run on the main thread. The dialog is shown when the subscription starts and dismissed in
 * doFinally, which runs on completion, error or disposal, so it never stays up after the request
 * ends.
 */
package com.wellevia.gateway.core.network;

import android.content.Context;

import com.wellevia.gateway.core.util.LoadingDialogUtil;
import com.wellevia.gateway.core.view.LoadingDialog2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a gateway request on the io threads, delivers its result on the main thread and, when
 * asked, shows the gateway loading dialog while it runs.
 */
public class LoadingTransformer {
    private final Context context;

    public LoadingTransformer(Context context) {
        this.context = context;
    }

    public <T> ObservableTransformer<T, T> transform(final boolean showLoading) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // A one-slot array lets the subscribe and finally lambdas share the dialog
                // reference they can't reassign as a local.
                final LoadingDialog2[] shown = new LoadingDialog2[1];
                // The first subscribeOn is nearest the source, so the request runs on io; the
                // later one on the main thread decides where doOnSubscribe runs, so the dialog is
                // shown on the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .doOnSubscribe(disposable -> shown[0] = LoadingDialogUtil.showIf(context, showLoading))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> LoadingDialogUtil.dismiss(shown[0]));
            }
        };
    }
}
