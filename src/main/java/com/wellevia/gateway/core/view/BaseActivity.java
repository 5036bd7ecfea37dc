/*
 * Base for the SDK's activities. Subclasses supply the intent handling, view setup, page name and
 * cleanup. onCreate calls handleIntent and then initView. onDestroy releases resources and then
 * dismisses the loading dialog. A marker saved in onSaveInstanceState makes a recreated instance
 * finish at once instead of restoring its state.
 */
package com.wellevia.gateway.core.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wellevia.gateway.core.util.LoadingDialogUtil;
import com.wellevia.gateway.core.util.LogUtil2;

public abstract class BaseActivity extends Activity {

    private LoadingDialog2 loadingDialog;

    protected abstract void releaseResources();

    protected abstract void handleIntent(Intent intent);

    protected void dismissLoadingDialog() {
        LoadingDialogUtil.dismiss(loadingDialog);
    }

    protected abstract String getPageName();

    protected abstract void initView();

    /**
     * Passing 0, 0 removes the exit transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The marker is present only when onSaveInstanceState ran for an earlier instance. Such an
        // instance calls finish and returns before handleIntent or initView runs.
        if (savedInstanceState != null) {
            String recreateValue = savedInstanceState.getString("recreate_key", "");
            if ("recreate_value".equals(recreateValue)) {
                LogUtil2.error(getPageName() + "Activity is recreated!");
                finish();
                return;
            }
        }

        if (null == getIntent()) {
            LogUtil2.error(getPageName() + "getIntent() is null!");
            finish();
            return;
        }

        // handleIntent runs before initView, so view setup can use values read from the intent.
        handleIntent(getIntent());

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subclass cleanup runs first; the dialog dismiss that follows accepts a null dialog.
        releaseResources();
        dismissLoadingDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("recreate_key", "recreate_value");
    }
}
