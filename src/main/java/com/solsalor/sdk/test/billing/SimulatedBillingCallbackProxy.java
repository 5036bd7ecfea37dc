/*
 * Wraps billing callbacks so that each call on them is logged and then delivered to the real
 * callback on a new thread instead of the caller's thread. wrapProxy picks a wrapper by testing
 * the callback against five callback interfaces in a fixed order, and rejects anything else. It
 * returns the wrapper cast back to the caller's type. All the wrappers share error delivery,
 * logging and naming through CallbackProxy.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.FlexionBillingCallback;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.solsalor.sdk.billing.Purchase;

import java.util.Map;

class SimulatedBillingCallbackProxy {

    /**
     * When a callback implements several of these interfaces, the first matching check wins,
     * starting with consume; the returned wrapper implements only the matched interface plus
     * FlexionBillingCallback.
     */
    @SuppressWarnings("unchecked")
    public static <CALLBACK extends FlexionBillingCallback> CALLBACK wrapProxy(CALLBACK proxyCallback) {
        if (proxyCallback instanceof OnConsumeFinishedCallback) {
            return (CALLBACK) new OnConsumeFinishedCallbackProxy((OnConsumeFinishedCallback) proxyCallback);

        } else if (proxyCallback instanceof OnPurchaseFinishedCallback) {
            return (CALLBACK) new OnPurchaseFinishedCallbackProxy((OnPurchaseFinishedCallback) proxyCallback);

        } else if (proxyCallback instanceof OnQueryGetPurchasesFinishedCallback) {
            return (CALLBACK) new OnQueryGetPurchasesFinishedCallbackProxy((OnQueryGetPurchasesFinishedCallback) proxyCallback);

        } else if (proxyCallback instanceof OnQueryBillingSupportedCallback) {
            return (CALLBACK) new IsBillingSupportedCallbackProxy((OnQueryBillingSupportedCallback) proxyCallback);

        } else if (proxyCallback instanceof OnQueryItemDetailsFinishedCallback) {
            return (CALLBACK) new OnQueryItemDetailsFinishedCallbackProxy((OnQueryItemDetailsFinishedCallback) proxyCallback);
        }
        // A null callback also ends here, since instanceof is false for null, and the message then
        // shows it as "null".
        throw new IllegalArgumentException("Callback type \"" +proxyCallback+ "\" is not recognised!");
    }

    /**
     * Every override in these wrappers starts one thread per call, so two calls in a row may reach
     * the real callback in either order.
     */
    private static class IsBillingSupportedCallbackProxy extends CallbackProxy<OnQueryBillingSupportedCallback> implements OnQueryBillingSupportedCallback {

        IsBillingSupportedCallbackProxy(OnQueryBillingSupportedCallback proxiedCallback) {
            super(proxiedCallback);
        }

        /**
         * The item type is final so the anonymous thread can capture it.
         */
        @Override public void onSuccess(final ItemType itemType) {
            new Thread() {
                @Override public void run() {
                    log("onSuccess(" +itemType+ ")");
                    proxied.onSuccess(itemType);
                }
            }.start();
        }
    }

    private static class OnQueryItemDetailsFinishedCallbackProxy extends CallbackProxy<OnQueryItemDetailsFinishedCallback> implements OnQueryItemDetailsFinishedCallback {

        OnQueryItemDetailsFinishedCallbackProxy(OnQueryItemDetailsFinishedCallback proxiedCallback) {
            super(proxiedCallback);
        }

        /**
         * The same map object is handed on, not a copy, so the receiver and the sender share it.
         */
        @Override public void onSuccess(final ItemType itemType, final Map<String, Item> items) {
            new Thread() {
                @Override public void run() {
                    log("onSuccess(" +itemType+ ", " +items+ ")");
                    proxied.onSuccess(itemType, items);
                }
            }.start();
        }
    }

    /**
     * Consume has no result data, so only the bare success signal moves to a new thread.
     */
    private static class OnConsumeFinishedCallbackProxy extends CallbackProxy<OnConsumeFinishedCallback> implements OnConsumeFinishedCallback {

        OnConsumeFinishedCallbackProxy(OnConsumeFinishedCallback callbackToProxy) {
            super(callbackToProxy);
        }

        @Override public void onSuccess() {
            new Thread() {
                @Override public void run() {
                    log("onSuccess()");
                    proxied.onSuccess();
                }
            }.start();
        }
    }

    private static class OnPurchaseFinishedCallbackProxy extends CallbackProxy<OnPurchaseFinishedCallback> implements OnPurchaseFinishedCallback {

        OnPurchaseFinishedCallbackProxy(OnPurchaseFinishedCallback callbackToProxy) {
            super(callbackToProxy);
        }

        /**
         * The purchase is logged through its own string form before delivery.
         */
        @Override public void onSuccess(final Purchase purchase) {
            new Thread() {
                @Override public void run() {
                    log("onSuccess(" +purchase+ ")");
                    proxied.onSuccess(purchase);
                }
            }.start();
        }

        /**
         * Pending results take the same thread-and-log path as success.
         */
        @Override public void onPending(final Purchase purchase) {
            new Thread() {
                @Override public void run() {
                    log("onPending(" +purchase+ ")");
                    proxied.onPending(purchase);
                }
            }.start();
        }

        /**
         * Even a cancel with no data moves to a new thread, so no purchase outcome reaches the
         * real callback on the caller's thread.
         */
        @Override public void onUserCanceled() {
            new Thread() {
                @Override public void run() {
                    log("onUserCanceled()");
                    proxied.onUserCanceled();
                }
            }.start();
        }
    }

    /**
     * Delivers the item type and the purchases map, with the map passed on as the same object.
     */
    private static class OnQueryGetPurchasesFinishedCallbackProxy extends CallbackProxy<OnQueryGetPurchasesFinishedCallback> implements OnQueryGetPurchasesFinishedCallback {

        OnQueryGetPurchasesFinishedCallbackProxy(OnQueryGetPurchasesFinishedCallback callbackToProxy) {
            super(callbackToProxy);
        }

        @Override public void onSuccess(final ItemType itemType, final Map<String, Purchase> purchases) {
            new Thread() {
                @Override public void run() {
                    log("onSuccess(" +itemType+ ", " +purchases+ ")");
                    proxied.onSuccess(itemType, purchases);
                }
            }.start();
        }
    }

    /**
     * Holds the real callback and supplies onError, so each subclass only overrides the
     * success-style methods of its interface.
     */
    private static abstract class CallbackProxy<PROXY_CALLBACK extends FlexionBillingCallback> implements FlexionBillingCallback {

        protected final PROXY_CALLBACK proxied;

        CallbackProxy(PROXY_CALLBACK callbackToProxy) {
            this.proxied = callbackToProxy;
        }

        /**
         * Errors for every wrapped callback type take this single thread-and-log path.
         */
        @Override public void onError(final BillingError error) {
            new Thread() {
                @Override public void run() {
                    log("onError(" +error+ ")");
                    proxied.onError(error);
                }
            }.start();
        }

        /**
         * Logs at debug level, tagged with toString, which names the wrapped callback.
         */
        protected void log(String message) {
            FSdkTestLog.debug(toString()+ ": " + message);
        }

        @Override
        public String toString() {
            // Names the wrapper after the callback it wraps, so log lines show which real callback
            // received each call.
            return Utils.className(proxied);
        }
    }
}
