/*
 * Drives a billing service created on a Robolectric activity through one whole purchase lifecycle:
 * a cancelled purchase, a bought one, its listing as owned, its consumption, and an empty listing
 * afterwards. Choices are made by clicking rows of the latest dialog. Each step waits by polling
 * an Outcome field while idling the main looper, and the Outcome callbacks write the volatile
 * fields that loop reads.
 */
package com.solsalor.sdk.test.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solsalor.sdk.Flexion;
import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.FlexionBillingServiceAsync;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Flexion in TEST mode (assets/flexion.xml): the purchase is chosen in the test purchase dialog. */
@RunWith(RobolectricTestRunner.class)
public class FlexionTestModeTest {

    @Test
    public void purchaseChosenInTheDialogIsOwnedUntilConsumed() {
        // setup() carries the activity through create, start and resume, so the service can show
        // its dialogs over it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlexionBillingServiceAsync service = Flexion.createBillingService(activity);
        Outcome outcome = new Outcome();

        // Same product and payload as the next launch; CANCEL must reach onUserCanceled, since
        // onError would throw.
        service.launchPurchaseFlow(activity, "gems_60", ItemType.IN_APP, "{\"orderId\":\"F-1\"}", outcome.bought);
        choose("CANCEL");
        await(() -> outcome.cancelled);

        service.launchPurchaseFlow(activity, "gems_60", ItemType.IN_APP, "{\"orderId\":\"F-1\"}", outcome.bought);
        choose("OK");
        await(() -> outcome.purchase != null);
        Purchase purchase = outcome.purchase;
        assertEquals(PurchaseState.PURCHASED, purchase.getState());
        assertEquals("{\"orderId\":\"F-1\"}", purchase.getDeveloperPayload());
        assertFalse(purchase.getSignature().isEmpty());

        // The listing is keyed by product id, so the bought token must come back under gems_60.
        service.getPurchases(ItemType.IN_APP, Collections.singletonList("gems_60"), outcome.listed);
        await(() -> outcome.owned != null);
        assertEquals(purchase.getToken(), outcome.owned.get("gems_60").getToken());

        service.consumePurchase(purchase.getToken(), outcome.used);
        await(() -> outcome.consumed);
        // Cleared so that the next await waits for the fresh listing instead of passing on the old
        // map.
        outcome.owned = null;
        service.getPurchases(ItemType.IN_APP, Collections.singletonList("gems_60"), outcome.listed);
        await(() -> outcome.owned != null);
        assertTrue(outcome.owned.isEmpty());
    }

    /** Clicks the option row with this label in the purchase options dialog. */
    private static void choose(String option) {
        // Runs pending main-looper work first, so the dialog the launch posted is showing before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by equality of the adapter item with the label. A view freshly
            // built by getView for that row is clicked, so only a click listener set on the row
            // view itself can react.
            if (option.equals(adapter.getItem(i))) {
                adapter.getView(i, null, list).performClick();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /**
     * Depth-first search that checks the view itself before its children; returns the first
     * ListView met, or null.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done) {
        // A 15-second wall-clock limit, checked before each round, so a condition that never holds
        // fails as "timed out".
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Callbacks posted to the main thread run only here, so without idling the condition
            // could never become true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short pause gives work on other threads time to post its results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the service answered; one callback object per call kind, as the service tells them apart by type. */
    private static final class Outcome {
        volatile Purchase purchase;
        volatile boolean cancelled;
        volatile Map<String, Purchase> owned;
        volatile boolean consumed;

        final OnPurchaseFinishedCallback bought = new OnPurchaseFinishedCallback() {
            @Override public void onSuccess(Purchase p) { purchase = p; }
            // A pending purchase sets nothing, so an await on purchase would run until the time
            // limit.
            @Override public void onPending(Purchase p) { }
            @Override public void onUserCanceled() { cancelled = true; }
            @Override public void onError(BillingError error) { fail(error); }
        };
        final OnQueryGetPurchasesFinishedCallback listed = new OnQueryGetPurchasesFinishedCallback() {
            @Override public void onSuccess(ItemType type, Map<String, Purchase> purchases) { owned = purchases; }
            @Override public void onError(BillingError error) { fail(error); }
        };
        final OnConsumeFinishedCallback used = new OnConsumeFinishedCallback() {
            @Override public void onSuccess() { consumed = true; }
            @Override public void onError(BillingError error) { fail(error); }
        };

        /**
         * Turns any billing error into an AssertionError that carries its response type and
         * description.
         */
        private static void fail(BillingError error) {
            throw new AssertionError(error.getResponseType() + " " + error.getDescription());
        }
    }
}
