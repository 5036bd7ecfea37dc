/*
 * Headless fragment that HelperFragment's owner adds so activity results can be caught without the
 * host activity overriding onActivityResult; it passes each result to the listener stored by
 * ActivityFragmentHelper and, by retaining its instance, keeps that listener across configuration
 * changes.
 */
package com.wellevia.activity.widget;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

/**
 * the sub-fragment for proxy activity, do the activity transfer.
 */
public class HelperFragment extends Fragment {

    /**
     * listener for result.
     */
    private ActivityFragmentHelper.ActivityResultListener resultListener;

    public void setResultListener(ActivityFragmentHelper.ActivityResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultListener != null) {
            resultListener.onActivityResult(requestCode, resultCode, data);
        }

        // The listener is called first, then the default Fragment handling still runs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //这儿表示 fragment 即使因为配置改变而重建，它的实例也会被保存

        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }
}
