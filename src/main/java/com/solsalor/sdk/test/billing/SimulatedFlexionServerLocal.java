/*
 * Plays the billing server inside the app process, against data loaded from the test
 * configuration. The constructor loads that configuration once and builds the in-memory database,
 * the scripted responses, a signature service from the configured private key, and the network
 * delay. Each query logs, sleeps for the simulated delay on the calling thread, then hands the
 * request, the relevant response settings and the database to SimulatedFlexionServerLogic, which
 * decides what the callback receives. launchPurchaseFlow passes this server with the found item to
 * the logic's purchase flow, and pending purchases can later be promoted to purchased or dropped
 * from the purchase store.
 */
package com.solsalor.sdk.test.billing;

import android.app.Activity;
import android.content.Context;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.BillingException;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;

import java.util.List;
import java.util.Locale;

class SimulatedFlexionServerLocal implements IFlexionBillingServer {

	private final SimulatedDatabase simulatedDatabase;
	private final SimulatedResponses simulatedResponses;
	private final NetworkDelay globalNetworkDelay;

	/**
	 * Set only in the constructor; it signs purchases made by the logic and the ones rebuilt in
	 * pendingPurchaseToPurchased.
	 */
	private SignatureService signatureService;

	public SimulatedFlexionServerLocal(Context context) {
		BillingTestData billingTestData = BillingTestData.newInstance(context);

		log("*************************************************");
		log("*********** XML CONFIG START ******************");
		log(billingTestData != null ? billingTestData.toString() : "{empty}");
		log("*********** XML CONFIG END ********************");
		log("*************************************************");

		this.simulatedDatabase = new SimulatedDatabase(context, billingTestData);
		this.simulatedResponses = new SimulatedResponses(billingTestData);
		this.signatureService = new SignatureService(billingTestData.getPrivateKey());

		this.globalNetworkDelay = billingTestData.getNetworkDelay();
	}

	/**
	 * Blocks the calling thread for the value globalNetworkDelay gives on this call. An interrupt
	 * ends the sleep early and restores the interrupt flag so code further up can still see it.
	 */
	private void simulateNetworkDelay() {
		try {
			int time = globalNetworkDelay.getDelayValue();
			log(String.format(Locale.ROOT, "Simulating %d ms network delay...", time));
			Thread.sleep(time);
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	//----- @Override isBillingSupported(..) ---------------------------------------------------

	@Override
	public void isBillingSupported(ItemType itemType, OnQueryBillingSupportedCallback callback) throws BillingException {
		log("isBillingSupported(" + itemType + ", " + callback + ")");

		// The delay comes before the logic runs, so the callback fires only after the sleep.
		simulateNetworkDelay();

		SimulatedFlexionServerLogic.simulateIsBillingSupported(
			itemType,
			simulatedResponses.onQueryBillingSupportedResponses,
			callback);
	}

	//----- @Override getPurchases(..) ------------------------------------------------------

	@Override
	public void getPurchases(ItemType itemType, List<String> itemIds, OnQueryGetPurchasesFinishedCallback callback) throws BillingException {
		log("getPurchases(" + itemType + ", " + itemIds + ", " + callback + ")");

		simulateNetworkDelay();

		// Both the purchase-query responses and the billing-supported responses go to the logic,
		// together with the purchase store it reads.
		SimulatedFlexionServerLogic.simulateGetPurchases(
			itemType, itemIds,
			simulatedResponses.onQueryPurchasedFinishedResponses,
			simulatedResponses.onQueryBillingSupportedResponses,
			simulatedDatabase.PURCHASES,
			callback);
	}

	//----- @Override getItemDetails(..) -------------------------------------------------

	@Override
	public void getItemDetails(ItemType itemType, List<String> itemIds, OnQueryItemDetailsFinishedCallback callback) throws BillingException {
		log("getItemDetails(" + itemType + ", " + itemIds + ", " + callback + ")");

		simulateNetworkDelay();

		SimulatedFlexionServerLogic.simulateGetItemDetails(
			itemType, itemIds,
			simulatedResponses.onQueryItemDetailsFinishedResponses,
			simulatedResponses.onQueryBillingSupportedResponses,
			simulatedDatabase.ITEMS,
			callback);
	}

	//----- @Override consumePurchase(..) -------------------------------------------------

	@Override
	public void consumePurchase(String purchaseToken, OnConsumeFinishedCallback callback) throws BillingException {
		log("consumePurchase(" + purchaseToken + ", " + callback + ")");

		simulateNetworkDelay();

		SimulatedFlexionServerLogic.simulateConsumePurchase(
			purchaseToken,
			simulatedResponses.onConsumeFinishedResponses,
			simulatedDatabase.PURCHASES,
			callback);
	}

	//----- @Override launchPurchaseFlow(..) ----------------------------------------------------

	@Override
	public void launchPurchaseFlow(Activity activity, String itemId, ItemType itemType, String payload, OnPurchaseFinishedCallback callback) throws BillingException {
		// The item is looked up first, without any network delay; an unknown id or type fails
		// straight away with ITEM_UNAVAILABLE.
		Item item = SimulatedFlexionServerLogic.getItem(itemId, itemType, simulatedDatabase.ITEMS);
		if (item != null) {
			log("launchPurchaseFlow(" + Utils.className(activity) + ", " + itemId + ", " + itemType + ", " + payload + ", " + callback + ")");

			SimulatedFlexionServerLogic.launchPurchaseFlow(
				this,
				activity, item, payload, callback);
		}
		else {
			// This calls the logic directly rather than this class's simulateBillingError, so the
			// failure is not logged here.
			SimulatedFlexionServerLogic.simulateBillingError(
				BillingError.ResponseType.ITEM_UNAVAILABLE,
				"Item NOT FOUND {ItemId: " + itemId + ", itemType: " + itemType + "}",
				callback);
		}
	}

	@Override
	public void simulateSuccessfulPurchase(Item item, String payload, OnPurchaseFinishedCallback callback) {
		log("simulateSuccessfulPurchase(" + item + ", " + payload + ", " + callback + ")");

		SimulatedFlexionServerLogic.simulateSuccessfulPurchase(
			item, payload,
			simulatedResponses.onQueryBillingSupportedResponses,
			simulatedDatabase.PURCHASES,
			callback,
			signatureService);
	}

	@Override
	public void simulatePendingPurchase(Item item, String payload, OnPurchaseFinishedCallback callback) {
		log("simulatePendingPurchase(" + item + ", " + payload + ", " + callback + ")");

		SimulatedFlexionServerLogic.simulatePendingPurchase(
				item, payload,
				simulatedResponses.onQueryBillingSupportedResponses,
				simulatedDatabase.PURCHASES,
				callback,
				signatureService);
	}

	@Override
	public void simulateBillingError(BillingError.ResponseType errorType, String errorMessage, OnPurchaseFinishedCallback callback) {
		log("simulateBillingError(" + errorType + ", " + errorMessage + ", " + callback + ")");

		SimulatedFlexionServerLogic.simulateBillingError(errorType, errorMessage, callback);
	}

	//----- other methods -----------------------------------------------------------

	private static void log(String msg) {
		FSdkTestLog.debug("Simulated Server (Local): " + msg);
	}

	@Override
	public boolean hasPendingPurchase(Item item) {
		// Checks the purchase the store returns for this item's type and id; a missing purchase,
		// or one in any state but PENDING, gives false.
		Purchase p = simulatedDatabase.PURCHASES.get(item.getType(), item.getId());
		return p != null && p.getState() == PurchaseState.PENDING;
	}

	@Override
	public void pendingPurchaseToPurchased(Item item) {
		Purchase oldP = simulatedDatabase.PURCHASES.get(item.getType(), item.getId());
		if (oldP != null && oldP.getState() == PurchaseState.PENDING) {
			// Rebuilds the purchase with every field copied and only the state changed to
			// PURCHASED, signed again by this server's signature service.
			SimulatedPurchase newP = new SimulatedPurchase(
					oldP.getItemType(),
					oldP.getOrderId(),
					oldP.getItemId(),
					oldP.getPurchaseTime(),
					PurchaseState.PURCHASED,
					oldP.getDeveloperPayload(),
					oldP.getToken(),
					this.signatureService);
			// The old entry is removed by its token before the replacement, which carries the same
			// token, is added.
			simulatedDatabase.PURCHASES.remove(oldP.getToken());
			simulatedDatabase.PURCHASES.add(newP);
		}
	}

	@Override
	public void pendingPurchaseToCanceled(Item item) {
		// Canceling just deletes a pending purchase; a purchase in any other state is left as is,
		// and no callback is made.
		Purchase p = simulatedDatabase.PURCHASES.get(item.getType(), item.getId());
		if (p != null && p.getState() == PurchaseState.PENDING) {
			simulatedDatabase.PURCHASES.remove(p.getToken());
		}
	}

	@Override
	public void dispose() {
		// do nothing, Local server
	}

	/**
	 * Returns the live database, so changes made through it alter what this server answers.
	 */
	public SimulatedDatabase getDatabase() {
		return simulatedDatabase;
	}

	public SimulatedResponses getResponses() {
		return simulatedResponses;
	}

	public SignatureService getSignatureService() {
		return signatureService;
	}
}
