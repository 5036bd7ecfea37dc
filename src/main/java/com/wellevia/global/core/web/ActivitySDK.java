/*
 * Gives one process-wide entry point to the web SDK. Each IActivity call is forwarded through a
 * dynamic proxy to an ActivitySdkImpl, and the proxy refuses every call except init, sdkVersion
 * and setGameUserInfo until an init call has returned normally. Refused calls are logged and
 * return null. The survey, UniWebView and activity-data calls are posted to a main-looper Handler
 * instead of running on the caller's thread. preDownloadHtmlResource goes straight to
 * OfflineManager without the proxy, and release clears the init flag so that the gate closes
 * again.
 */
package com.wellevia.global.core.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.callback.ResultCallBack;
import com.wellevia.global.core.web.models.GameUserInfo;
import com.wellevia.global.core.web.offline.OfflineManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;

public class ActivitySDK implements IActivity {

    private boolean mInit = false;
    private Handler mainHandler;

    /**
     * The holder class is initialised on the first getInstance call, so the singleton is created
     * lazily, and the JVM's class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static IActivity instance = new ActivitySDK();
    }

    public static IActivity getInstance() {
        return SingletonHolder.instance;
    }

    private IActivity mProxy;

    /**
     * Builds an IActivity proxy whose handler checks the shared mInit flag at the moment each call
     * reaches it, then invokes the same method on sdkImpl.
     */
    private IActivity getProxy(final IActivity sdkImpl) {
        return (IActivity) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IActivity.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Calls made before init are dropped here rather than failing. A void call
                        // silently does nothing, and the three exempt names pass through even when
                        // mInit is false.
                        if (!mInit && !method.getName().equals("init")
                                && !method.getName().equals("sdkVersion")
                                && !method.getName().equals("setGameUserInfo")) {
                            String errMsg = "please invoke ActivitySDK#init first!!!";
                            Logger2.error(errMsg);
                            return null;
                        }

                        // Reflection wraps the impl's exceptions in InvocationTargetException.
                        // Rethrowing getCause() hands the caller the original exception.
                        try {
                            return method.invoke(sdkImpl, args);
                        } catch (InvocationTargetException eI) {
                            eI.printStackTrace();
                            throw eI.getCause();
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw e.getCause();
                        }
                    }
                });
    }

    /**
     * Runs once, through SingletonHolder. The handler is bound to the main looper, so every posted
     * Runnable below runs on the UI thread.
     */
    private ActivitySDK() {
        if (mProxy == null) {
            mProxy = getProxy(new ActivitySdkImpl());
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public void close() {
        mProxy.close();
    }

    /**
     * mInit becomes true only after the impl's init returns. If init throws, the gate stays
     * closed.
     */
    @Override
    @Deprecated
    public void init(ActivityConfig config) {
        Logger2.debug("wp_log_consoleinit");
        mProxy.init(config);
        mInit = true;
    }

    @Override
    public void init(Context context, ActivityConfig config) {
        mProxy.init(context, config);
        mInit = true;
    }

    @Override
    public void setGameUserInfo(Context context, GameUserInfo userInfo) {
        mProxy.setGameUserInfo(context, userInfo);
    }

    @Override
    public void showWebViewWithUrl(Activity activity, String url) {
        mProxy.showWebViewWithUrl(activity, url);
    }

    @Override
    public void showSurveyUrl(final Activity activity, final String url, final OnWebCloseListener closeListener, final OnSurveyFinishListener finishListener) {
        // Returns before any work is done. The init check happens when the Runnable runs on the
        // main thread, and any exception is raised there rather than to the caller.
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.showSurveyUrl(activity, url, closeListener, finishListener);
                }
            });
        }
    }

    @Override
    public void bindUniWebViewToBridge() {
        // Posted in the same way as showSurveyUrl, so the binding happens later on the main
        // thread.
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.bindUniWebViewToBridge();
                }
            });
        }
    }

    @Override
    public void setUniWebView(final WebView webView, final WebViewClient webViewClient) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.setUniWebView(webView, webViewClient);
                }
            });
        }
    }

    /**
     * Posted to the main thread. The outcome reaches the caller only through the listener, never
     * as a return value.
     */
    @Override
    public void getActivityData(final Context context, final String servicePackage, final String version, final HashMap<String, String> params, final boolean isTest, final boolean isRoot, final OnActivityDataListener listener) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProxy.getActivityData(context, servicePackage, version, params, isTest, isRoot, listener);
                }
            });
        }
    }

    @Override
    public void nativeToJs(String action, String data) {
        mProxy.nativeToJs(action, data);
    }

    @Override
    public void nativeToJs(String action) {
        mProxy.nativeToJs(action);
    }

    @Override
    public void nativeToJsUseJSON(String action, HashMap<String, Object> data) {
        mProxy.nativeToJsUseJSON(action, data);
    }

    /**
     * Skips mProxy, so this call works before init and is not blocked by the init gate.
     */
    @Override
    public void preDownloadHtmlResource(Context context, List<String> htmlUrlList) {
        Logger2.debug("wp_log_consoleActivitySDK preDownloadHtmlResource htmlUrlList=" + htmlUrlList);
        OfflineManager.getInstance().preDownloadHtmlResource(context, htmlUrlList);
    }

    /**
     * After release, every call except the three exempt ones is refused again until the next init.
     */
    @Override
    public void release() {
        mProxy.release();
        mInit = false;
    }

    @Override
    public String sdkVersion() {
        // sdkVersion is exempt from the init gate, so it returns the impl's value even before
        // init.
        return mProxy.sdkVersion();
    }

    @Override
    public void nativeToJs(String action, ActivitySDK.OnJsResponseListener listener) {
        mProxy.nativeToJs(action, listener);
    }

    /**
     * These callback types are nested here and used by both ActivityConfig and IActivity.
     */
    public interface OnWebCloseListener {
        void onWebClose();
    }

    public interface OnShowActivityListByTypeListener {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public interface OnActivityAwardsListListener {
        void onSuccess(String result);

        void onFail(int code, String msg);
    }


    public interface OnActivityListByTypeListener {
        void onSuccess(String result);

        void onFail(int code, String msg);
    }


    public interface OnActivityListListener {
        void onActivityList(boolean isOK, String msg);
    }


    public interface OnActivityDetailListener {
        void onActivityDetail(boolean isOK, String msg);
    }

    public interface OnActivityDataListener {
        void onActivityData(boolean isOK, String msg);
    }

    public interface OnSurveyFinishListener {
        void onSurveyFinish(String myData, String urlData);
    }

    public interface OnJsActionListener {
        void onJsAction(String action, ResultCallBack resultCallBack);
    }

    public interface OnJsResponseListener {
        void onJsResponse(String action);
    }
}
