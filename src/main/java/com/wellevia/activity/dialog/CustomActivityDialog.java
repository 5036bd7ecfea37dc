/*
 * A Dialog that can forward touch events it does not handle to the Activity it was created with.
 * When touching outside is allowed, it also tells that Activity it has focus again after each
 * focus change of the dialog.
 */
package com.wellevia.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

import com.wellevia.activity.manager.SdkEnvironment;
import com.wellevia.activity.utils.Logger;

/**
 * 主要是为了将触摸事件分发给宿主Activity。
 */
public class CustomActivityDialog extends Dialog {
    private boolean passTouchToActivity;
    private Context context;

    private boolean canTouchOutSide;

    /**
     * 构造函数。
     * @param context Activity。
     * @param theme 当前主题。
     * @param passTouchToActivity 是否要将触摸事件传递给Activity。
     * @param canTouchOutSide 是否可以点击周围。
     */
    public CustomActivityDialog(Context context, int theme, boolean passTouchToActivity, boolean canTouchOutSide) {
        super(context, theme);
        this.context = context;
        this.passTouchToActivity = passTouchToActivity;
        this.canTouchOutSide = canTouchOutSide;
        Logger.d("CustomActivityDialog canTouchOutSide = " + this.canTouchOutSide);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {

        // The dialog handles the event first; only a false result, with passing enabled and an
        // Activity context, sends the event to the activity, whose own result is then returned.
        final boolean result = super.dispatchTouchEvent(ev);
        if (!passTouchToActivity) {
            return result;
        }
        if (!result && context instanceof Activity) {
            final Activity wrapper = (Activity) context;
            return wrapper.dispatchTouchEvent(ev);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final boolean result = super.onTouchEvent(event);
        if (!passTouchToActivity) {
            return result;
        }
        if (!result && context instanceof Activity) {
            return ((Activity) context).onTouchEvent(event);
        }
        return result;
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs 100 ms later through SdkEnvironment and always reports true to the activity,
        // whatever hasFocus was; this needs context to be an Activity, because the cast here is
        // unchecked.
        if (canTouchOutSide) {
            // 延迟通知宿主Activity获得焦点
            SdkEnvironment.getInstance().runDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("CustomActivityDialog onWindowFocusChanged hasFocus = " + hasFocus);
                    ((Activity) context).onWindowFocusChanged(true);
                }
            }, 100);
        }
    }
}
