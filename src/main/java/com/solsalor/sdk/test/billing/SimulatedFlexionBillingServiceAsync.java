/*
 * Implements the asynchronous billing service for tests by checking each argument, wrapping the
 * caller's callback in a proxy, logging the call and forwarding it to a simulated server. The
 * constructor picks that server once: a remote-backed one when the test data asks for the remote
 * test data service, otherwise the local one working on in-memory data. Every public query method
 * follows the same check, wrap, log, forward steps, and results reach the caller only through the
 * wrapped callback. dispose passes straight through to the chosen server.
 */
package com.solsalor.sdk.test.billing;

import android.app.Activity;
import android.content.Context;

import com.solsalor.sdk.billing.BillingException;
import com.solsalor.sdk.billing.FlexionBillingServiceAsync;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;

import java.util.List;

class SimulatedFlexionBillingServiceAsync implements FlexionBillingServiceAsync {

	/**
	 * Chosen in the constructor and never replaced; every call below goes through it.
	 */
	private final IFlexionBillingServer flexionServer;

	public SimulatedFlexionBillingServiceAsync(Context context) {
		FSdkTestLog.info("Starting Flexion Billing Service...");

		assertNotNull(context, "context");

		// Test data is read here only to choose the server kind; the local server loads the test
		// data again itself.
		if (BillingTestData.newInstance(context).useRemoteTestDataService()) {
			this.flexionServer = new SimulatedFlexionServerRemote(context);
		}
		else {
			this.flexionServer = new SimulatedFlexionServerLocal(context);
		}

		FSdkTestLog.info("Flexion Billing Service started");
	}

	@Override
	public void isBillingSupported(ItemType itemType, OnQueryBillingSupportedCallback callback)
			throws BillingException {

		assertNotNull(itemType, "itemType");
		assertNotNull(callback, "billingSupportListener");

		// The server only ever receives the proxy; the raw callback is never passed on, and the
		// log shows the proxy's string form.
		OnQueryBillingSupportedCallback proxy = SimulatedBillingCallbackProxy.wrapProxy(callback);
		FSdkTestLog.info("calling isBillingSupported(" + itemType + ", " + proxy + ")");
		flexionServer.isBillingSupported(itemType, proxy);
	}

	@Override
	public void getPurchases(ItemType itemType, List<String> itemIds,
			OnQueryGetPurchasesFinishedCallback callback) throws BillingException {

		assertNotNull(itemType, "itemType");
		assertNotNull(itemIds, "itemIds");
		assertNotNull(callback, "purchaseFinishedCallback");

		OnQueryGetPurchasesFinishedCallback proxy = SimulatedBillingCallbackProxy.wrapProxy(callback);
		FSdkTestLog.info("calling getPurchases(" + itemType + ", " + itemIds + ", " + proxy + ")");
		flexionServer.getPurchases(itemType, itemIds, proxy);
	}

	@Override
	public void getItemDetails(ItemType itemType, List<String> itemIds,
			OnQueryItemDetailsFinishedCallback callback) throws BillingException {

		assertNotNull(itemType, "itemType");
		assertNotNull(itemIds, "itemIds");
		assertNotNull(callback, "itemDetailsFinishedCallback");

		OnQueryItemDetailsFinishedCallback proxy = SimulatedBillingCallbackProxy.wrapProxy(callback);
		FSdkTestLog.info("calling getItemDetails(" + itemType + ", " + itemIds + ", " + proxy + ")");
		flexionServer.getItemDetails(itemType, itemIds, proxy);
	}

	@Override
	public void consumePurchase(String purchaseToken, OnConsumeFinishedCallback callback) {
		assertNotNull(purchaseToken, "purchaseToken");
		assertNotNull(callback, "consumeListener");

		OnConsumeFinishedCallback proxy = SimulatedBillingCallbackProxy.wrapProxy(callback);
		FSdkTestLog.info("calling consumePurchase(" + purchaseToken + ", " + proxy + ")");
		flexionServer.consumePurchase(purchaseToken, proxy);
	}

	@Override
	public void launchPurchaseFlow(final Activity activity, String itemId,
			ItemType itemType, String payload,
			OnPurchaseFinishedCallback callback) throws BillingException {

		assertNotNull(activity, "activity");
		assertNotNull(itemId, "itemId");
		assertNotNull(itemType, "itemType");
		// payload is required like every other argument, so this layer accepts no absent payload.
		assertNotNull(payload, "payload");
		assertNotNull(callback, "callback");

		OnPurchaseFinishedCallback proxy = SimulatedBillingCallbackProxy.wrapProxy(callback);
		FSdkTestLog.info("calling launchPurchaseFlow(" + Utils.className(activity) +
			", " + itemId + ", " + itemType + ", " + payload + ", " + proxy + ")");
		flexionServer.launchPurchaseFlow(activity, itemId, itemType, payload, proxy);
	}

	@Override
	public void dispose() {
		// The server is disposed first, and only then is the closing message logged.
		flexionServer.dispose();
		FSdkTestLog.info("Closing Flexion Billing Service!");
	}

	//----- private methods ---------------------------------------------------

	private static void assertNotNull(Object o, String paramName) {
		if (o == null) {
			throw new IllegalArgumentException("Argument '" + paramName + "' can not be null");
		}
	}

}
