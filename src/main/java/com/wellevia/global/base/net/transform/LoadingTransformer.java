/*
 * Builds a transformer that runs a request on the io scheduler and delivers results on the main
 * thread. When asked, it also shows a LoadingDialog at subscription and dismisses it once the
 * stream ends or is disposed.
 */
package com.wellevia.global.base.net.transform;

import android.content.Context;

import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.LoadingDialogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 可选地在请求期间显示LoadingDialog
 */
public class LoadingTransformer {
    Context context;

    public LoadingTransformer(Context context) {
        this.context = context;
    }

    /**
     * Passing false keeps the thread switching but shows no dialog.
     */
    public <T> ObservableTransformer<T, T> withLoading(boolean showLoading) {
        return new ShowLoadingTransformer(showLoading);
    }

    class ShowLoadingTransformer implements ObservableTransformer {

        boolean showLoading = true;

        ShowLoadingTransformer(boolean showLoading) {
            this.showLoading = showLoading;
        }

        @Override
        public ObservableSource apply(Observable upstream) {
            // A new consumer is created on each apply call, so every stream keeps its own dialog
            // reference for DismissLoadingAction to dismiss.
            ShowLoadingConsumer showLoadingConsumer = new ShowLoadingConsumer();
            // The subscribeOn closest to the source wins, so the request runs on io. The later
            // subscribeOn(mainThread) makes the doOnSubscribe callback, and so the dialog, run on
            // the main thread. doFinally dismisses after completion, error or dispose.
            return upstream.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .doOnSubscribe(showLoadingConsumer)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new DismissLoadingAction(showLoadingConsumer));
        }

        class DismissLoadingAction implements Action {
            final ShowLoadingConsumer showLoadingConsumer;

            DismissLoadingAction(ShowLoadingConsumer showLoadingConsumer) {
                this.showLoadingConsumer = showLoadingConsumer;
            }

            @Override
            public void run() throws Exception {
                if (showLoading) LoadingDialogUtil.dismissLoadingDialog(showLoadingConsumer.shownDialog);
            }
        }

        class ShowLoadingConsumer implements Consumer<Disposable> {
            /**
             * Stays null when showLoading is false, and dismiss is then never called.
             */
            LoadingDialog shownDialog;

            @Override
            public void accept(Disposable disposable) throws Exception {
                if (showLoading)
                    shownDialog = LoadingDialogUtil.showLoadingDialog(context);
            }
        }

    }
}
