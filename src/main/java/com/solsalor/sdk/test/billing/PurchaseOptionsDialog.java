/*
 * Full-screen dialog that shows a supplied PurchaseOptionsView and cannot be cancelled. Back
 * presses go only to the handler, so the dialog stays open unless the handler closes it.
 */
package com.solsalor.sdk.test.billing;

import android.app.Dialog;
import android.content.Context;

import com.solsalor.sdk.billing.Item;

class PurchaseOptionsDialog extends Dialog {

    private final IBackPressedHandler backPressedHandler;

    PurchaseOptionsDialog(Context context, Item item, IBackPressedHandler backPressedHandler, PurchaseOptionsView purchaseOptionsView, boolean showForPendingPurchase) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        setCancelable(false);
        setContentView(purchaseOptionsView);
        this.backPressedHandler = backPressedHandler;
    }

    @Override
    public void onBackPressed() {
        this.backPressedHandler.onBackPressed();
    }

}
