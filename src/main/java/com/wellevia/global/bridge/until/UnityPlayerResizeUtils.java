/*
 * Fits the Unity player view to the window in landscape. onConfigurationChanged measures the
 * window, and when the size differs from the last one seen, resizeWindow clamps the aspect ratio,
 * applies centred layout params and notifies the resize callback held in InternalCache. The last
 * measured size lives in static fields shared by all callers.
 */
package com.wellevia.global.bridge.until;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.wellevia.global.bridge.LogHelper;
import com.wellevia.global.bridge.manager.InternalCache;

/**
 * <pre>
 *  @desc  Keeps the Unity player view within a limited aspect ratio range
 *  in landscape, centering it in its parent.
 * </pre>
 */
public class UnityPlayerResizeUtils {

    /**
     * Starts at 0, so the first landscape call with a real size always resizes. Both fields are
     * updated only on landscape calls.
     */
    private static int mCurrentScreenHeight = 0;

    private static int mCurrentScreenWidth = 0;


    /**
     * Resize Window
     * @param unityPlayer
     * @param screenWidth
     * @param screenHeight
     */
    private static void resizeWindow(UnityPlayer unityPlayer, int screenWidth, int screenHeight){
        int mUnityPlayerWidth;
        int mUnityPlayerHeight;
        LogHelper.d("screenWidth:" + screenWidth + " screenHeight:" + screenHeight);
        // Multiplying by 1.0 forces floating-point division, so 2400 by 1080 gives about 2.222
        // rather than 2.
        double screenRatio = 1.0 * screenWidth / screenHeight;
        // Allowed aspect ratio range
        double MIN_RATIO = 1.333;
        double MAX_RATIO = 2.444;
        // Too narrow: keep the full width and shrink the height. For example, 1200x1000 (ratio
        // 1.2) becomes 1200x900, because 1200/1.333 floors to 900.
        if(screenRatio < MIN_RATIO){
            mUnityPlayerWidth = screenWidth;
            mUnityPlayerHeight = (int)Math.floor(screenWidth / MIN_RATIO);
        } else if (screenRatio > MAX_RATIO) {
            // Too wide: keep the full height and shrink the width. For example, 2800x1080 (about
            // 2.593) becomes 2639x1080, because 1080*2.444 = 2639.52 floors to 2639.
            mUnityPlayerWidth = (int)Math.floor(screenHeight * MAX_RATIO);
            mUnityPlayerHeight = screenHeight;
        } else {
            // A ratio inside the range, such as 2400x1080 at about 2.222, fills the whole window.
            mUnityPlayerWidth = screenWidth;
            mUnityPlayerHeight = screenHeight;
        }
        // The cast requires FrameLayout params; any other type throws ClassCastException.
        // Gravity.CENTER then centres the shrunk view within its parent.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)unityPlayer.getLayoutParams();
        layoutParams.height = mUnityPlayerHeight;
        layoutParams.width = mUnityPlayerWidth;
        layoutParams.gravity = Gravity.CENTER;
        unityPlayer.setLayoutParams(layoutParams);
        LogHelper.d("mUnityPlayerHeight:"+mUnityPlayerHeight+" mUnityPlayerWidth:"+mUnityPlayerWidth);
        if (InternalCache.getInstance().getOnUnityPlayerResize() != null) {
            InternalCache.getInstance().getOnUnityPlayerResize().onResize(mUnityPlayerWidth,mUnityPlayerHeight);
        }
    }


    /**
     * Resize View When ScreenChange
     * @param context
     * @param unityPlayer
     * @param newConfig
     */
    public static void onConfigurationChanged(Context context, UnityPlayer unityPlayer, Configuration newConfig) {
        WindowManager windowsManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth;
        int screenHeight;
        // WindowMetrics exists only from API 30, so older devices fall back to the default
        // display's metrics.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowMetrics = windowsManager.getCurrentWindowMetrics();
            Rect windowRect = windowMetrics.getBounds();
            screenWidth = windowRect.width();
            screenHeight = windowRect.height();
        } else {
            Display display = windowsManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        // A portrait change neither resizes nor updates the cache. An unchanged landscape size is
        // skipped, so the layout params and callback fire once per distinct size.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mCurrentScreenHeight != screenHeight || mCurrentScreenWidth != screenWidth) {
                mCurrentScreenHeight = screenHeight;
                mCurrentScreenWidth = screenWidth;
                resizeWindow(unityPlayer, screenWidth, screenHeight);
            }
        }
    }

}
