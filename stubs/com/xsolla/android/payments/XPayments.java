/*
 * Stand-in for Xsolla's payments SDK (com.xsolla.android.payments, not on Maven Central): the
 * intent that opens the library's pay station screen (PayStationActivity) for an order, and the
 * reading of what it answered.
 */
package com.xsolla.android.payments;

import android.content.Context;
import android.content.Intent;

import com.xsolla.android.payments.data.AccessToken;

public class XPayments {
    public static IntentBuilder createIntentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static class IntentBuilder {
        private final Intent intent;

        IntentBuilder(Context context) {
            intent = new Intent(context, PayStationActivity.class);
        }

        public IntentBuilder accessToken(AccessToken accessToken) {
            intent.putExtra("token", accessToken.getToken());
            return this;
        }

        public IntentBuilder isSandbox(boolean isSandbox) {
            intent.putExtra("sandbox", isSandbox);
            return this;
        }

        public IntentBuilder setRedirectUriScheme(String scheme) {
            intent.putExtra("redirectScheme", scheme);
            return this;
        }

        public IntentBuilder setRedirectUriHost(String host) {
            intent.putExtra("redirectHost", host);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    public enum Status {
        COMPLETED, CANCELLED, UNKNOWN
    }

    public static class Result {
        private final Status status;
        private final String invoiceId;

        private Result(Status status, String invoiceId) {
            this.status = status;
            this.invoiceId = invoiceId;
        }

        /** null when the screen gave no answer. */
        public static Result fromResultIntent(Intent data) {
            if (data == null || data.getStringExtra("status") == null) {
                return null;
            }
            return new Result(Status.valueOf(data.getStringExtra("status")), data.getStringExtra("invoiceId"));
        }

        public Status getStatus() {
            return status;
        }

        public String getInvoiceId() {
            return invoiceId;
        }

        @Override
        public String toString() {
            return "Result(" + status + ", " + invoiceId + ")";
        }
    }
}
