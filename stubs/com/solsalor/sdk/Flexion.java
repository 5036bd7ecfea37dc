/*
 * Stand-in for the Flexion SDK's entry point (com.solsalor.sdk.Flexion). With the app's
 * assets/flexion.xml present the SDK runs in TEST mode: it hands out the project's own simulated
 * billing service (com.solsalor.sdk.test.billing), which answers from that file. Without it the
 * Flexion store would be needed, and the stand-in answers every call BILLING_UNAVAILABLE: nothing
 * is sold or paid.
 */
package com.solsalor.sdk;

import android.app.Activity;
import android.content.Context;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.FlexionBillingCallback;
import com.solsalor.sdk.billing.FlexionBillingServiceAsync;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class Flexion {
    private static final String TEST_DESCRIPTOR = "flexion.xml";
    private static final String TEST_SERVICE = "com.solsalor.sdk.test.billing.SimulatedFlexionBillingServiceAsync";

    private Flexion() {
    }

    public static FlexionBillingServiceAsync createBillingService(Activity activity) {
        if (hasTestDescriptor(activity)) {
            try {
                java.lang.reflect.Constructor<?> constructor = Class.forName(TEST_SERVICE).getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                return (FlexionBillingServiceAsync) constructor.newInstance(activity);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Flexion TEST mode could not start", e);
            }
        }
        return new UnavailableService();
    }

    private static boolean hasTestDescriptor(Context context) {
        try (InputStream in = context.getAssets().open(TEST_DESCRIPTOR)) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The Flexion store out of reach: every call fails with BILLING_UNAVAILABLE. */
    private static final class UnavailableService implements FlexionBillingServiceAsync {

        private static void fail(FlexionBillingCallback callback) {
            callback.onError(new BillingError() {
                @Override
                public ResponseType getResponseType() {
                    return ResponseType.BILLING_UNAVAILABLE;
                }

                @Override
                public String getDescription() {
                    return "Flexion billing service unavailable";
                }
            });
        }

        @Override
        public void isBillingSupported(ItemType itemType, OnQueryBillingSupportedCallback callback) {
            fail(callback);
        }

        @Override
        public void getPurchases(ItemType itemType, List<String> itemIds, OnQueryGetPurchasesFinishedCallback callback) {
            fail(callback);
        }

        @Override
        public void getItemDetails(ItemType itemType, List<String> itemIds, OnQueryItemDetailsFinishedCallback callback) {
            fail(callback);
        }

        @Override
        public void consumePurchase(String purchaseToken, OnConsumeFinishedCallback callback) {
            fail(callback);
        }

        @Override
        public void launchPurchaseFlow(Activity activity, String itemId, ItemType itemType, String payload,
                OnPurchaseFinishedCallback callback) {
            fail(callback);
        }

        @Override
        public void dispose() {
        }
    }
}
