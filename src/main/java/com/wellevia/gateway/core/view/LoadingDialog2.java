/*
 * Shows a title-less loading dialog whose spinning progress bar starts when the dialog is shown
 * and stops when it is dismissed. Layout, style and view are looked up by resource name through
 * ResourceUtil.
 */
package com.wellevia.gateway.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.wellevia.gateway.core.util.ResourceUtil;

public class LoadingDialog2 extends Dialog {
    private Activity activity;
    private ProgressBar progressBar;

    public LoadingDialog2(Context c) {
        this(c, ResourceUtil.getStyleId(c, "style_gateway_load_dialog"));
    }

    public LoadingDialog2(Context c, int theme) {
        super(c, theme);
        // The cast fails with ClassCastException unless the context is an Activity.
        activity = (Activity) c;
        // Must come before setContentView, which runs later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // progressBar is only set in onCreate, so a dialog that was never shown has none to stop.
        if (progressBar != null) {
            progressBar.stopRotate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(activity, "gateway_load_dialog"));
        progressBar = (ProgressBar) findViewById(ResourceUtil.getViewId(activity, "gateway_progress_bar"));
    }

    @Override
    public void show() {
        super.show();
        // super.show runs onCreate on first display, so progressBar is already assigned here.
        progressBar.startRotate();
    }
}
