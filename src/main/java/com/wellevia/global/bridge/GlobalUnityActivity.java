/*
 * Extends the Unity player Activity so the SDK sees the Activity lifecycle, activity results, new
 * intents and touches. It caches itself in InternalCache before Unity starts. The back key is
 * routed to a handler registered in InternalCache, if one exists. It reads the
 * enable_fold_screen_adapter manifest meta-data flag once in onCreate. On configuration changes,
 * it resizes the Unity player only when that flag is set. Each lifecycle override calls super
 * first and then forwards to GlobalSDKUIPlatform, except onCreate, which calls the SDK last.
 */
package com.wellevia.global.bridge;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayerActivity;
import com.wellevia.global.bridge.callback.IGlobalBridgeAPICallback;
import com.wellevia.global.bridge.manager.InternalCache;
import com.wellevia.global.bridge.until.UnityPlayerResizeUtils;
import com.wellevia.global.core.GlobalSDKUIPlatform;

public class GlobalUnityActivity extends UnityPlayerActivity {
    /**
     * Static, so the value read in the latest onCreate applies to every instance; it stays false
     * if the meta-data is missing.
     */
    private static boolean enable_fold_screen_adapter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cached before super.onCreate so that code running during Unity's start-up can already
        // read the Activity from InternalCache.
        InternalCache.getInstance().setActivity(this);
        super.onCreate(savedInstanceState);
        // 设置是否开启折叠屏自适应
        // 请在 AndroidMainifest.xml 声明 enable_fold_screen_adapter 字段自适应
        try {
            Bundle bundle = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                // Bundle.getBoolean returns false when the key is absent.
                enable_fold_screen_adapter = bundle.getBoolean("enable_fold_screen_adapter");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only logged; the adapter stays disabled and onCreate continues.
            LogHelper.d("enable_fold_screen_adapter not exit: " + e);
        }
        GlobalSDKUIPlatform.getInstance().onCreate(this, getIntent());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GlobalSDKUIPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalSDKUIPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalSDKUIPlatform.getInstance().onPause(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the Activity held in InternalCache rather than this; the two are the same unless
        // another Activity has replaced the cached one.
        GlobalSDKUIPlatform.getInstance().onActivityResult(InternalCache.getInstance().getActivity(), requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalSDKUIPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GlobalSDKUIPlatform.getInstance().onNewIntent(this,intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a back handler registered, it runs and the key event is consumed there.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IGlobalBridgeAPICallback.IOnBackPressed onBackPressed = InternalCache.getInstance().getOnBackPressed();
            if (onBackPressed != null) {
                onBackPressed.onBackPressed();
                // Returning true consumes the key, so Unity's default back handling does not run.
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The SDK sees every touch before Unity does, but its result does not affect whether the
        // event is consumed.
        GlobalSDKUIPlatform.getInstance().dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    //屏幕方向改变时，调整画面大小
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (enable_fold_screen_adapter) {
            UnityPlayerResizeUtils.onConfigurationChanged(this, mUnityPlayer, newConfig);
        }
    }
}
