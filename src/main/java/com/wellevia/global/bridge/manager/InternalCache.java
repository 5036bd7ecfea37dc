/*
 * Process-wide holder for the current Activity, a main-thread Handler and the login, logout,
 * back-press and Unity-resize callbacks that other classes register and read back. One instance is
 * built eagerly and shared. Each setter simply overwrites its field, so the last registration wins
 * and passing null clears it.
 */
package com.wellevia.global.bridge.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.global.bridge.callback.IGlobalBridgeAPICallback;
import com.wellevia.global.core.IGlobalSdkAPICallback;

public class InternalCache {

    /**
     * Created when the class loads, so getInstance never returns null and building it needs no
     * locking.
     */
    private static final InternalCache sInternalCache = new InternalCache();

    private Activity mActivity;

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread, whichever thread
     * posts it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private IGlobalSdkAPICallback.ILoginCallback mLoginCallback;

    private IGlobalSdkAPICallback.ILogoutCallback mLogoutCallback;
    private IGlobalBridgeAPICallback.IOnBackPressed mOnBackPressed;

    /**
     * Read by UnityPlayerResizeUtils after each resize; it stays null until set, and that caller
     * checks for null before calling it.
     */
    private IGlobalBridgeAPICallback.IOnUnityPlayerResize mOnUnityPlayerResize;

    private InternalCache() {
    }

    public static InternalCache getInstance() {
        return sInternalCache;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public IGlobalSdkAPICallback.ILoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    public IGlobalSdkAPICallback.ILogoutCallback getLogoutCallback() {
        return mLogoutCallback;
    }

    public IGlobalBridgeAPICallback.IOnBackPressed getOnBackPressed() {
        return mOnBackPressed;
    }

    public IGlobalBridgeAPICallback.IOnUnityPlayerResize getOnUnityPlayerResize() {
        return mOnUnityPlayerResize;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setLoginCallback(IGlobalSdkAPICallback.ILoginCallback mLoginCallback) {
        this.mLoginCallback = mLoginCallback;
    }

    public void setLogoutCallback(IGlobalSdkAPICallback.ILogoutCallback mLogoutCallback) {
        this.mLogoutCallback = mLogoutCallback;
    }

    public void setOnBackPressed(IGlobalBridgeAPICallback.IOnBackPressed onBackPressed) {
        this.mOnBackPressed = onBackPressed;
    }

    public void setOnUnityPlayerResize(IGlobalBridgeAPICallback.IOnUnityPlayerResize onUnityPlayerResize) {
        this.mOnUnityPlayerResize = onUnityPlayerResize;
    }
}
