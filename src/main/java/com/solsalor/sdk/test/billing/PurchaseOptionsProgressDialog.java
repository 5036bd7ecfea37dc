/*
 * Shared progress dialog showing the wait panel, held in a static field and rebuilt whenever it is
 * requested for a different Activity. Its window covers 85% of the display width and 20% of its
 * height over a 70% dim, and the user cannot cancel it. dismiss clears the stored Activity, so the
 * next getInstance call builds a fresh dialog.
 */
package com.solsalor.sdk.test.billing;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

class PurchaseOptionsProgressDialog extends Dialog {

    private static PurchaseOptionsProgressDialog INSTANCE;

    private Activity activity;

    public static PurchaseOptionsProgressDialog getInstance(Activity activity) {
        if (INSTANCE == null || INSTANCE.activity != activity) {
            INSTANCE = new PurchaseOptionsProgressDialog(activity);
        }
        return INSTANCE;
    }

    private PurchaseOptionsProgressDialog(Activity activity) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));


        // forceNewInstance is true because the cached panel may have been built with another
        // Activity's context.
        setContentView(ProgressDialogContentFactory.make(activity, true));

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        getWindow().setLayout(
            (int) (display.getWidth() * 0.85),
            (int) (display.getHeight() * 0.2));
        getWindow().getAttributes().dimAmount = 0.70f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        this.activity = null;
        super.dismiss();
    }

}
