/*
 * Shared base for login platforms. bind and login store the caller's context and callback, then
 * run the subclass hooks in a fixed order: checkConfig, then initThird, then thirdLogin or
 * thirdBind. Each hook can therefore rely on what the previous one set up. requestSecond gives
 * subclasses an HTTP helper that runs a blocking OkHttp call off the main thread and delivers the
 * body string back on the main thread.
 */
package com.wellevia.global.login.factory;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.LoginCallback;
import com.wellevia.global.login.net.HttpManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseLoginPlatform implements LoginPlatform {

    /**
     * Overwritten on each bind or login call, so results go to the most recent caller.
     */
    protected LoginCallback mThirdLoginCallback;
    protected Context mContext;

    /**
     * A non-2xx status or a null body ends in onError. Otherwise the whole body is read once and
     * emitted as a single item before completion.
     */
    protected void requestSecond(final Request request, Observer<String> observer) {

        Observable.create((ObservableOnSubscribe<String>) e -> {
                    Response r = HttpManager.getInstance().newCall(request).execute();
                    if (r.isSuccessful()) {
                        ResponseBody body = r.body();
                        if (body == null) {
                            e.onError(new RuntimeException("response body is null"));
                            return;
                        }
                        String res = body.string();
                        e.onNext(res);
                        e.onComplete();
                    } else {
                        e.onError(new RuntimeException("response.isSuccessful is false"));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * By default binding is a plain login. A subclass overrides this when its binding differs.
     */
    protected void thirdBind() {
        thirdLogin();
    }

    protected abstract void initThird();

    protected abstract boolean checkConfig();

    protected abstract void thirdLogin();


    public void bind(Context context, LoginCallback callback) {
        this.mThirdLoginCallback = callback;
        this.mContext = context;
        // Context and callback are set first because checkConfig implementations may use them, for
        // example to show a toast. When the check fails, bind does nothing further and reports
        // nothing.
        if (checkConfig()) {
            initThird();
            thirdBind();
        }
    }

    public void login(Context context, LoginCallback callback) {
        this.mThirdLoginCallback = callback;
        this.mContext = context;
        if (checkConfig()) {
            initThird();
            thirdLogin();
        } else {
            // The configuration dialog appears only when Logger2.isDebug() is true. Otherwise a
            // failed check is silent.
            if (Logger2.isDebug()) {
                new AlertDialog.Builder(context)
                        .setMessage(getClass().getSimpleName() + "没有配置，请联系产品")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            // The empty listener only gives the non-cancelable dialog a button
                            // that closes it.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create()
                        .show();
            }
        }
    }

}
