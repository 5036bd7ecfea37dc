/*
 * Turns the asynchronous simulated billing service into blocking calls. Each query builds a task
 * object that is also its own callback: its constructor launches the async call with itself as
 * listener, and get() then parks the calling thread until onSuccess or onError stores an outcome.
 * Errors are rethrown from get() as BillingFailureException, except BILLING_UNAVAILABLE from the
 * support query, which becomes a false answer. launchPurchaseFlow does not block; it hands the
 * caller's own callback straight to the async service.
 */
package com.solsalor.sdk.test.billing;

import android.app.Activity;
import android.content.Context;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.BillingException;
import com.solsalor.sdk.billing.BillingFailureException;
import com.solsalor.sdk.billing.FlexionBillingCallback;
import com.solsalor.sdk.billing.FlexionBillingServiceAsync;
import com.solsalor.sdk.billing.FlexionBillingServiceSync;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.solsalor.sdk.billing.Purchase;

import java.util.List;
import java.util.Map;

class SimulatedFlexionBillingServiceSync implements FlexionBillingServiceSync {

	private final FlexionBillingServiceAsync flexionBillingService;

	public SimulatedFlexionBillingServiceSync(Context context) {
		this.flexionBillingService = new SimulatedFlexionBillingServiceAsync(context);
	}

	@Override
	public boolean isBillingSupported(ItemType itemType) throws BillingException {
		// Blocks until the task finishes: TRUE on success, FALSE for BILLING_UNAVAILABLE, and any
		// other error is thrown from get().
		Boolean result = new OnQueryBillingSupportedTask(itemType).get();
		return result.booleanValue();
	}

	@Override
	public Map<String, Purchase> getPurchases(ItemType itemType, List<String> itemIds)
			throws BillingException {

		return new OnQueryGetPurchasesFinishedTask(itemType, itemIds).get();
	}

	@Override
	public Map<String, Item> getItemDetails(ItemType itemType, List<String> itemIds)
			throws BillingException {

		return new OnQueryItemDetailsFinishedTask(itemType, itemIds).get();
	}

	@Override
	public void consumePurchase(String purchaseToken) {
		// The Void result is discarded, but get() still makes this wait for completion and throw
		// on failure.
		new OnConsumeFinishedTask(purchaseToken).get();
	}

	@Override
	public void launchPurchaseFlow(final Activity activity, final String itemId,
			final ItemType itemType, final String payload,
			final OnPurchaseFinishedCallback callback) throws BillingException {

		flexionBillingService.launchPurchaseFlow(activity, itemId, itemType, payload, callback);
	}

	@Override
	public void dispose() {
		flexionBillingService.dispose();
	}

	//----- private inner classes --------------------------------------------------------

	private class OnQueryItemDetailsFinishedTask
						extends FlexionBillingTask<Map<String, Item>>
						implements OnQueryItemDetailsFinishedCallback {

		public OnQueryItemDetailsFinishedTask(final ItemType itemType, final List<String> itemIds) {
			// The launch runs inside the constructor, so the callback may fire before get() is
			// called; the task keeps the outcome until get() reads it.
			execute(new Runnable() {

				@Override
				public void run() {
					flexionBillingService.getItemDetails(itemType, itemIds, OnQueryItemDetailsFinishedTask.this);
				}
			});
		}

		@Override
		public void onSuccess(ItemType itemType, Map<String, Item> items) {
			// Drops the item type and hands only the map to the shared result handling.
			super.onSuccess(items);
		}

	}

	private class OnQueryGetPurchasesFinishedTask
						extends FlexionBillingTask<Map<String, Purchase>>
						implements OnQueryGetPurchasesFinishedCallback {

		public OnQueryGetPurchasesFinishedTask(final ItemType itemType, final List<String> itemIds) {
			execute(new Runnable() {

				@Override
				public void run() {
					flexionBillingService.getPurchases(itemType, itemIds, OnQueryGetPurchasesFinishedTask.this);
				}
			});
		}

		@Override
		public void onSuccess(ItemType itemType, Map<String, Purchase> purchases) {
			super.onSuccess(purchases);
		}

	}

	private class OnConsumeFinishedTask
						extends FlexionBillingTask<Void>
						implements OnConsumeFinishedCallback {

		public OnConsumeFinishedTask(final String purchaseToken) {
			execute(new Runnable() {

				@Override
				public void run() {
					flexionBillingService.consumePurchase(purchaseToken, OnConsumeFinishedTask.this);
				}
			});
		}

		@Override
		public void onSuccess() {
			// Casting null to Void selects the generic onSuccess(R) overload instead of recursing
			// into this no-argument method.
			onSuccess((Void) null);
		}

	}

	private class OnQueryBillingSupportedTask
						extends FlexionBillingTask<Boolean>
						implements OnQueryBillingSupportedCallback {

		public OnQueryBillingSupportedTask(final ItemType itemType) {
			execute(new Runnable() {

				@Override
				public void run() {
					flexionBillingService.isBillingSupported(itemType, OnQueryBillingSupportedTask.this);
				}
			});
		}

		@Override
		public void onError(BillingError error) {
			// Only BILLING_UNAVAILABLE is turned into an answer; every other response type still
			// makes get() throw through the base handler.
			switch (error.getResponseType()) {
				case BILLING_UNAVAILABLE:
					super.onSuccess(Boolean.FALSE);  // unavailable billing is a "not supported" answer, not an error
					break;
				default:
					super.onError(error);
			}

		}

		@Override
		public void onSuccess(ItemType itemType) {
			super.onSuccess(Boolean.TRUE);
		}

	}

	/**
	 * Holds one outcome of an async call. finishedSuccessfully is null while pending, TRUE when
	 * result holds the R value, FALSE when result holds the BillingError; result is written before
	 * the volatile flag, so a thread that sees the flag also sees the result.
	 */
	private abstract class FlexionBillingTask<R> implements FlexionBillingCallback {

		private volatile Boolean finishedSuccessfully;
		private volatile Object result;

		protected final void execute(Runnable taskLaunch) {
			try {
				// A BillingException thrown while starting the call becomes a DEVELOPER_ERROR
				// outcome, so it comes out of get() as a BillingFailureException instead of from
				// the constructor.
				taskLaunch.run();
			}
			catch (BillingException e) {
				onError( new TestBillingErrorImpl(BillingError.ResponseType.DEVELOPER_ERROR, e.getMessage()));
			}
		}

		@Override
		public void onError(BillingError error) {
			this.result = error;
			finishedSuccessfully = Boolean.FALSE;
			// The flag is set before notifying under the lock, so a thread waiting in get() wakes
			// to a non-null flag and leaves its loop.
			synchronized (this) {
				this.notifyAll();
			}
		}

		public void onSuccess(R result) {
			this.result = result;
			finishedSuccessfully = Boolean.TRUE;
			synchronized (this) {
				this.notifyAll();
			}
		}

		@SuppressWarnings("unchecked")
		public final R get() {
			// The recheck inside the lock covers an outcome arriving between the outer check and
			// wait(), and the loop covers spurious wakeups. Interrupts are swallowed, so an
			// interrupted caller keeps waiting until the callback fires.
			while( finishedSuccessfully == null ) {
				try {
					synchronized (this) {
						if (finishedSuccessfully == null) {
							wait();
						}
					}
				}
				catch (InterruptedException e) {
					// ignore
				}
			}


			// On FALSE, result holds the BillingError stored by onError, so the cast matches.
			if (!finishedSuccessfully.booleanValue()) {
				throw BillingFailureException.fromBillingError((BillingError) result);
			}

			return (R)result;
		}
	}

}
