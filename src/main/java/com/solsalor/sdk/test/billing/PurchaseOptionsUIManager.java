/*
 * Drives the simulated purchase dialog for one item. triggerPurchase closes any open dialogs,
 * shows a progress dialog, then builds a fresh options view and dialog. A tapped option label or a
 * back press comes back through simulatePurchaseClick or onBackPressed and goes either to the
 * billing server or straight to the purchase listener. Every path then closes both dialogs. All
 * dialog work is posted through activity.runOnUiThread, so optionsDialog and progressDialog are
 * read and written only on the UI thread.
 */
package com.solsalor.sdk.test.billing;

import android.app.Activity;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;

class PurchaseOptionsUIManager implements IBackPressedHandler {

    private final Activity activity;
    private final String developerPayload;
    private final Item item;
    private final OnPurchaseFinishedCallback purchaseListener;
    private final IFlexionBillingServer flexionServer;
    /**
     * Replaced on each triggerPurchase, and the previous one is dismissed first so only the newest
     * dialog stays on screen.
     */
    private PurchaseOptionsDialog optionsDialog;
    private PurchaseOptionsView purchaseOptionsView;
    /**
     * Created on first use and reused for later purchases. It stays visible under the options
     * dialog until a chosen action or back press closes both.
     */
    private PurchaseOptionsProgressDialog progressDialog;

    PurchaseOptionsUIManager(Activity activity, IFlexionBillingServer flexionServer, Item item,
            String developerPayload, OnPurchaseFinishedCallback listener) {
        this.activity = activity;
        this.developerPayload = developerPayload;
        this.item = item;
        purchaseListener = listener;
        this.flexionServer = flexionServer;
    }

    /**
     * The call order fixes the UI order: the close task is queued before the progress show, and
     * the new options dialog after both. runOnUiThread runs a task at once on the UI thread and
     * otherwise posts it, so the sequence holds from any thread.
     */
    synchronized void triggerPurchase() {
        showProgressDialog();
        recreateDialog();
    }

    private void recreateDialog() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (optionsDialog != null) {
                    optionsDialog.dismiss();
                }
                // The pending-purchase flag selects which option set the view lists, so the menu
                // reflects the server state at the moment the dialog is built.
                purchaseOptionsView = new PurchaseOptionsView(activity, item,
                        PurchaseOptionsUIManager.this,
                        flexionServer.hasPendingPurchase(item));

                optionsDialog = new PurchaseOptionsDialog(activity, item,
                        PurchaseOptionsUIManager.this, purchaseOptionsView,
                        flexionServer.hasPendingPurchase(item));
                FSdkTestLog.info("STARTING Flexion Billing purchase flow UI");
                optionsDialog.show();
            }

        });

    }

    private void showProgressDialog() {
        closeFlexionUI();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = PurchaseOptionsProgressDialog.getInstance(activity);
                }
                progressDialog.show();
            }

        });
    }

    /**
     * The action is a list row label, and matching ignores case, so "ok" and "OK" both simulate
     * success. Any other text must exactly match a BillingError.ResponseType constant. For
     * example, "REQUEST_FAILED" reports that error with the message "Test error: REQUEST_FAILED".
     * An unknown name makes valueOf throw IllegalArgumentException, and a null action throws
     * NullPointerException.
     */
    void simulatePurchaseClick(String action) {
        FSdkTestLog.debug("The purchase action: " + action);
        if ("OK".equalsIgnoreCase(action)) {
            simulateSuccessfulPurchase();
        } else if ("PENDING".equalsIgnoreCase(action)) {
            simulatePendingPurchase();
        } else if ("CANCEL".equalsIgnoreCase(action)) {
            simulateUserCancel();
        } else if ("PENDING_TO_PURCHASED".equalsIgnoreCase(action)) {
            simulatePendingToPurchased();
        } else if ("PENDING_TO_CANCELED".equalsIgnoreCase(action)) {
            simulatePendingToCanceled();
        } else {
            BillingError.ResponseType error = BillingError.ResponseType
                    .valueOf(action);
            simulateBillingError(error, "Test error: " + action);
        }
    }

    private void simulateBillingError(BillingError.ResponseType error, String msg) {
        flexionServer.simulateBillingError(error, msg, purchaseListener);
        closeFlexionUI();
    }

    private void simulateSuccessfulPurchase() {
        flexionServer.simulateSuccessfulPurchase(item, developerPayload, purchaseListener);
        closeFlexionUI();
    }

    private void simulatePendingPurchase() {
        flexionServer.simulatePendingPurchase(item, developerPayload, purchaseListener);
        closeFlexionUI();
    }

    /**
     * The listener gets an ERROR because this action only moves the stored pending purchase. The
     * result is meant to be picked up by a later getPurchases() call rather than through this
     * callback.
     */
    private void simulatePendingToPurchased() {
        flexionServer.pendingPurchaseToPurchased(item);
        purchaseListener
                .onError(new TestBillingErrorImpl(
                        BillingError.ResponseType.ERROR,
                        "Simulated PENDING to PURCHASED transition. The item should be returned with"
                                + " the next getPurchases() call"));
        closeFlexionUI();
    }

    private void simulatePendingToCanceled() {
        flexionServer.pendingPurchaseToCanceled(item);
        purchaseListener
                .onError(new TestBillingErrorImpl(BillingError.ResponseType.ERROR,
                        "Simulated PENDING to CANCELED transition. The item is treated as failed."));
        closeFlexionUI();
    }

    /**
     * Works when nothing has been shown yet, since each dialog is dismissed only if it exists. It
     * also runs at the start of every purchase to clear a leftover dialog.
     */
    private void closeFlexionUI() {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                FSdkTestLog.info("CLOSING Flexion Billing purchase flow UI");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (optionsDialog != null) {
                    optionsDialog.dismiss();
                }

            }
        });

    }

    /**
     * Pressing back counts as a user cancel.
     */
    @Override
    public void onBackPressed() {
        simulateUserCancel();
    }

    /**
     * The listener is called on the calling thread before the dialog close is queued on the UI
     * thread.
     */
    private void simulateUserCancel() {
        purchaseListener.onUserCanceled();
        closeFlexionUI();
    }

}
