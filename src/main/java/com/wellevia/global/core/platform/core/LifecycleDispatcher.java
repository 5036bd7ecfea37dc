/*
 * Relays host activity lifecycle events into the SDK's modules. Adjust is resumed and paused only
 * when LibDependsUtil reports it is available, and logs are flushed on every pause. On stop,
 * tracked events are flushed only while the session keep-logged-in flag is set. On exit, cached
 * session data, network work tied to the context and the activity SDK are released. Activity
 * results fan out to the share, login and payment handlers in that order, while new intents go to
 * the deep-link, share and payment handlers before the activity's intent is replaced.
 */
package com.wellevia.global.core.platform.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.adjust.sdk.Adjust;
import com.wellevia.global.base.utils.LibDependsUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.moudle.deeplink.DeepLinkDispatcher;
import com.wellevia.global.core.moudle.deeplink.DeepLinkManager;
import com.wellevia.global.core.moudle.record.RecordProvider;
import com.wellevia.global.core.platform.PayAssistPlatform;
import com.wellevia.global.base.net.DisposableManager;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.share.ShareManager;

public class LifecycleDispatcher {

    public static void onResume(Context context) {
        if (LibDependsUtil.isAdjustSupported()) {
            Adjust.onResume();
        }
    }

    public static void onTouch(MotionEvent event) {
    }

    public static void onExit(Context context) {
        SdkSessionManager.getInstance().releaseMemoryCache();
        // The key is context.toString(), so only work registered under this context's string is
        // disposed.
        DisposableManager.getInstance().dispose(context.toString());

        ActivitySdkManager.release();
    }

    public static void onPause() {
        Logger2.flush();
        if (LibDependsUtil.isAdjustSupported()) {
            Adjust.onPause();
        }
    }


    public static void onStop(Context context) {
        if (SdkSessionManager.getInstance().isKeepLoggedIn()) {
            RecordProvider.getSdkRecordWriter().flushEvents();
        }
        // onRestart runs on every stop, whether or not the flush above ran.
        RecordProvider.getSdkRecordWriter().onRestart();
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ShareManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        // login
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        PayAssistPlatform.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        DeepLinkDispatcher.handleIntent(intent);
        // share
        ShareManager.getInstance().handleNewIntent(intent);

        PayAssistPlatform.onNewIntent(intent);
        // Replacement comes last, so every handler above sees the incoming intent first.
        DeepLinkManager.replaceIntent(activity, intent);
    }

    /**
     * A lighter variant of onNewIntent: only the deep-link and payment handlers see the intent,
     * and share handling and intent replacement are skipped.
     */
    public static void handleIntent(Activity activity, Intent intent) {
        DeepLinkDispatcher.handleIntent(intent);
        PayAssistPlatform.onNewIntent(intent);
    }


}
