/*
 * A lazily created singleton, using the holder idiom, that reports the size of the Unity
 * activity's content view in dp. Density and both sizes are computed on first use and then cached.
 * A cached value of zero or less counts as not yet computed, so a size read before layout, when it
 * is 0, is read again on the next call.
 */
package com.wellevia.unity.activity.utils;

import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.wellevia.unity.activity.tool.LogUtil;

public class ScreenUtil {

    private float scale;
    private int mScreenWidth;
    private int mScreenHeight;

    private static class ScreenHolder {
        private final static ScreenUtil INSTANCE = new ScreenUtil();
    }

    private ScreenUtil() {
    }

    public static ScreenUtil getInstance() {
        return ScreenHolder.INSTANCE;
    }

    /**
     * Rounds to the nearest dp: 1080 px at density 3.0 gives 360 + 0.5 = 360.5, which truncates to
     * 360.
     */
    public int px2dip(float pxValue) {
        if (scale <= 0){
            scale = UnityPlayer.currentActivity.getApplicationContext().getResources().getDisplayMetrics().density;
        }
        return (int) (pxValue / scale + 0.5f);
    }

    public int getScreenWidth() {
        if (mScreenWidth <= 0) {
            // View sizes are in pixels and are converted to dp before they are cached.
            View viewGroup = UnityPlayer.currentActivity.findViewById(android.R.id.content);
            int screenWidth = viewGroup.getWidth();
            mScreenWidth = px2dip(screenWidth);
            LogUtil.d("ScreenUtil.screenWidth=" + screenWidth + ", screenWidthDp=" + mScreenWidth);
        }

        return mScreenWidth;
    }

    public int getScreenHeight() {
        if (mScreenHeight <= 0) {
            View viewGroup = UnityPlayer.currentActivity.findViewById(android.R.id.content);
            int screenHeight = viewGroup.getHeight();
            mScreenHeight = px2dip(screenHeight);
            LogUtil.d("ScreenUtil.screenHeight=" + screenHeight + ", screenHeightDp=" + mScreenHeight);
        }

        return mScreenHeight;
    }
}
