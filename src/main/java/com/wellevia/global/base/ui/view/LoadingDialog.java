/*
 * A title-less dialog that shows a progress indicator from the base_load_dialog layout. The
 * one-argument constructor finds the style_load_dialog theme by name. The first show runs
 * onCreate, which inflates the layout and finds the progress bar; show then starts that bar and
 * dismiss stops it.
 */
package com.wellevia.global.base.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.wellevia.global.base.commom.ResourceIds;
import com.wellevia.global.base.utils.WindowUtils;

public class LoadingDialog extends Dialog {

    private Activity mContext;
    private ProgressBar mProgressBar;

    public LoadingDialog(Context context) {
        this(context, ResourceIds.getStyle(context, "style_load_dialog"));
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The context must be an Activity, because any other Context makes this cast throw
        // ClassCastException.
        mContext = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void cancel() {

        super.cancel();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // mProgressBar is only set in onCreate, so a dialog that was never shown has no progress
        // bar to stop.
        if (mProgressBar != null) {
            mProgressBar.stop();
        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getLayout(mContext, "base_load_dialog"));
        mProgressBar = findViewById(ResourceIds.getId(mContext, "base_progress_bar"));
    }

    @Override
    public void show() {
        Window window = getWindow();
        WindowUtils.prepareWindow(window);
        WindowUtils.setupWindow(window);
        super.show();
        // super.show() runs onCreate on the first display, so the progress bar has already been
        // found by the time this call runs.
        mProgressBar.show();
        WindowUtils.finishWindow(window);
    }

    public interface OnKeyCancelListener {
        void cancel(int keycode);
    }
}
