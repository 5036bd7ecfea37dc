/*
 * Passes its launching intent to DeepLinkRouter and then finishes, so it never stays on screen
 * after onCreate.
 */
package com.wellevia.component.dl;

import android.app.Activity;
import android.os.Bundle;

import com.wellevia.component.dl.link.DeepLinkRouter;

/**
 * @hide 组件自动接入类
 * 用于处理deep link
 */
public class DLComponentActivity extends Activity {
    /**
     * @hide
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            DeepLinkRouter.handleDeepLink(this);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the activity closes even when routing throws.
            finish();
        }
    }
}
