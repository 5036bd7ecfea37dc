/*
 * Billing server whose items and purchases live behind a RemoteDataGateway, while the configured
 * responses and the signature service come from an embedded local server. Each operation asks the
 * gateway for remote items or purchases data and continues in a callback. There it either runs the
 * shared simulation logic over the fetched data or edits that data and writes it back.
 * Billing-support checks go straight to the local server. In getPurchases and launchPurchaseFlow a
 * gateway failure becomes a REQUEST_FAILED error, while the pending-state helpers only log it.
 */
package com.solsalor.sdk.test.billing;

import android.app.Activity;
import android.content.Context;

import com.solsalor.sdk.billing.BillingError.ResponseType;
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
import com.solsalor.sdk.test.billing.RemoteDataGateway.IRemoteItemsDataCallback;
import com.solsalor.sdk.test.billing.RemoteDataGateway.IRemotePurchasesDataCallback;

import java.util.List;

class SimulatedFlexionServerRemote implements IFlexionBillingServer {

	/**
	 * Handles billing-support checks and supplies the configured responses and the signature
	 * service used by the remote operations.
	 */
	private final SimulatedFlexionServerLocal localServer;
	private final RemoteDataGateway remoteDataGateway;
	/**
	 * Result slot that the hasPendingPurchase callback writes and that method returns.
	 */
	private boolean hasPendingPurchase = false;

	public SimulatedFlexionServerRemote(Context context) {
		this.localServer = new SimulatedFlexionServerLocal(context);
		// The local server must be created first, because the gateway is given its signature
		// service.
		this.remoteDataGateway = new RemoteDataGateway(context, localServer.getSignatureService());
	}

	@Override
	public void isBillingSupported(ItemType itemType, OnQueryBillingSupportedCallback callback) throws BillingException {
		// remote isBillingSupported responses is not supported yet so lets just query local server
		logD("isBillingSupported(" + itemType + ", " + callback + ")... will call local server as remote isBillingSupported() is not supported yet!");
		localServer.isBillingSupported(itemType, callback);
	}

	@Override
	public void getItemDetails(final ItemType itemType, final List<String> itemIds, OnQueryItemDetailsFinishedCallback callback) throws BillingException {
		//retrieve from remote itemsData
		IRemoteItemsDataCallback remoteItemsDataCallback = new RemoteGetItemDetailsCallbackHandler(itemType, itemIds, callback, localServer, remoteDataGateway);

		logD("getItemDetails(" + itemType + ", " + itemIds + "," + callback + ")");
		remoteDataGateway.getRemoteItemsData(remoteItemsDataCallback);
	}

	@Override
	public void getPurchases(final ItemType itemType, final List<String> itemIds, final OnQueryGetPurchasesFinishedCallback callback) throws BillingException {
		final SimulatedResponses localResponsesData = localServer.getResponses();

		logD("getPurchases(" + itemType + ", " + itemIds + "," + callback + ")");
		remoteDataGateway.getRemotePurchasesData(new IRemotePurchasesDataCallback() {

			@Override
			public void onSuccess(SimulatedPurchasesDataRemote remotePurchasesData) {
				// Runs the shared query logic over the fetched remote purchases, using the locally
				// configured query and billing-support responses. Nothing is written back.
				SimulatedFlexionServerLogic.simulateGetPurchases(itemType, itemIds, localResponsesData.onQueryPurchasedFinishedResponses, localResponsesData.onQueryBillingSupportedResponses, remotePurchasesData, callback);
			}

			@Override
			public void onError(Exception e) {
				FSdkTestLog.error("Failed to get purchases from remote flexion test data app", e);
				SimulatedFlexionServerLogic.simulateBillingError(ResponseType.REQUEST_FAILED, "Failed to get purchases from remote flexion test data app", callback);
			}
		});
	}

	@Override
	public void consumePurchase(final String purchaseToken, OnConsumeFinishedCallback callback) throws BillingException {
		// The consume handler gets the token, the local responses and the gateway, so the
		// consumption can be applied to the fetched remote data.
		IRemotePurchasesDataCallback handler = new RemoteConsumePurchaseCallbackHandler(purchaseToken, localServer.getResponses(), remoteDataGateway, callback);
		logD("consumePurchase(" + purchaseToken + ", " + callback + ")");
		remoteDataGateway.getRemotePurchasesData(handler);
	}

	@Override
	public void launchPurchaseFlow(final Activity activity, final String itemId, final ItemType itemType, final String developerPayload, final OnPurchaseFinishedCallback callback) throws BillingException {
		IRemoteItemsDataCallback remoteItemsDataCallback = new IRemoteItemsDataCallback() {

			@Override
			public void onSuccess(SimulatedItemsDataRemote remoteItemsData) {
				// The item must exist in the remote items data; the purchase UI opens only for an
				// item found there.
				Item item = remoteItemsData.get(itemType, itemId);
				if (item != null) {
					logD("launchPurchaseFlow(" + Utils.className(activity) + ", " + itemId + ", " + itemType + ", " + developerPayload + ", " + callback + ")");
					// This server instance is passed on, so whatever the purchase UI later asks of
					// the server runs against remote data.
					SimulatedFlexionServerLogic.launchPurchaseFlow(SimulatedFlexionServerRemote.this, activity, item, developerPayload, callback);
				} else {
					// A missing item is reported as ITEM_UNAVAILABLE, with both id and type in the
					// message.
					SimulatedFlexionServerLogic.simulateBillingError(ResponseType.ITEM_UNAVAILABLE, "Item NOT FOUND {ItemId: " + itemId + ", itemType: " + itemType + "}", callback);
				}
			}

			@Override
			public void onError(Exception e) {
				FSdkTestLog.error("Failed to validate purchasing item from remote flexion test data app", e);
				SimulatedFlexionServerLogic.simulateBillingError(ResponseType.REQUEST_FAILED, "Failed to validate purchasing item from remote flexion test data app", callback);
			}
		};
		//retrieve from remote
		remoteDataGateway.getRemoteItemsData(remoteItemsDataCallback);
	}

	@Override
	public void simulateSuccessfulPurchase(final Item item, final String developerPayload, final OnPurchaseFinishedCallback callback) {
		// The anonymous subclass supplies the step that runs once purchases are fetched.
		// TEMP_CALL_BACK and simulatedResponses come from the handler base class, which is also
		// given the caller's callback.
		IRemotePurchasesDataCallback handler = new RemoteGetPurchasesCallbackHandler(item, developerPayload, remoteDataGateway, localServer.getResponses(), callback) {

			@Override
			void executeLogicAfterGetFromRemote(SimulatedPurchasesDataRemote remotePurchaseData) {
				SimulatedFlexionServerLogic.simulateSuccessfulPurchase(item, developerPayload, simulatedResponses.onQueryBillingSupportedResponses, remotePurchaseData, TEMP_CALL_BACK, localServer.getSignatureService());
			}
		};
		logD("simulateSuccessfulPurchase(" + item + ", " + developerPayload + ", " + callback + ")");
		remoteDataGateway.getRemotePurchasesData(handler);
	}

	@Override
	public void simulatePendingPurchase(final Item item, final String developerPayload, final OnPurchaseFinishedCallback callback) {
		IRemotePurchasesDataCallback handler = new RemoteGetPurchasesCallbackHandler(item, developerPayload, remoteDataGateway, localServer.getResponses(), callback) {

			@Override
			void executeLogicAfterGetFromRemote(SimulatedPurchasesDataRemote remotePurchaseData) {
				// Same flow as simulateSuccessfulPurchase, but the purchase is created in the
				// PENDING state.
				SimulatedFlexionServerLogic.simulatePendingPurchase(item, developerPayload, simulatedResponses.onQueryBillingSupportedResponses, remotePurchaseData, TEMP_CALL_BACK, localServer.getSignatureService());
			}
		};
		logD("simulatePendingPurchase(" + item + ", " + developerPayload + ", " + callback + ")");
		remoteDataGateway.getRemotePurchasesData(handler);
	}

	@Override
	public void simulateBillingError(ResponseType responseType, String message, OnPurchaseFinishedCallback callback) {
		logD("simulateBillingError(" + responseType + ", " + message + ", " + callback + ")");
		// Reports the error at once, without fetching any remote data.
		SimulatedFlexionServerLogic.simulateBillingError(responseType, message, callback);
	}

	@Override
	public void dispose() {
		remoteDataGateway.closeConnection();
	}

	private static void logD(String msg) {
		FSdkTestLog.debug("Simulated Server (connects to remote app): " + msg);
	}

	@Override
	public boolean hasPendingPurchase(final Item item) {
		// Cleared before the request, so a fetch error or a purchase that is not pending leaves
		// false.
		hasPendingPurchase = false;
		IRemotePurchasesDataCallback handler = new IRemotePurchasesDataCallback() {

			@Override
			public void onSuccess(SimulatedPurchasesDataRemote remotePurchaseData) {
				Purchase p = remotePurchaseData.get(item.getType(), item.getId());
				// True only when a purchase exists for the item's type and id and its state is
				// PENDING.
				hasPendingPurchase = (p != null && p.getState() == PurchaseState.PENDING);
			}

			@Override
			public void onError(Exception e) {
				FSdkTestLog.error("Failed to update purchases from remote flexion test data app", e);
			}
		};
		logD("hasPendingPurchase(" + item + ")");
		remoteDataGateway.getRemotePurchasesData(handler);

		return hasPendingPurchase;
	}

	@Override
	public void pendingPurchaseToPurchased(final Item item) {
		IRemotePurchasesDataCallback handler = new IRemotePurchasesDataCallback() {

			@Override
			public void onSuccess(SimulatedPurchasesDataRemote remotePurchaseData) {
				Purchase p = remotePurchaseData.get(item.getType(), item.getId());
				// Only a pending purchase is promoted; a missing or already purchased one is left
				// as it is.
				if (p != null && p.getState() == PurchaseState.PENDING) {
					// Copies every field of the pending purchase except the state, which becomes
					// PURCHASED, and builds it with the local signature service.
					SimulatedPurchase purchase = new SimulatedPurchase(p.getItemType(), p.getOrderId(), p.getItemId(), p.getPurchaseTime(), PurchaseState.PURCHASED, p.getDeveloperPayload(), p.getToken(), localServer.getSignatureService());
					// The type's map is keyed by token, so putting under the same token replaces
					// the pending entry. The whole data set is then written back with a null
					// callback, so the write's outcome is not observed.
					remotePurchaseData.data.get(item.getType()).put(p.getToken(), purchase);
					remoteDataGateway.setRemotePurchasesData(remotePurchaseData, null);
				}
			}

			@Override
			public void onError(Exception e) {
				FSdkTestLog.error("Failed to update purchases from remote flexion test data app", e);
			}
		};
		logD("pendingPurchaseToPurchased(" + item + ")");
		remoteDataGateway.getRemotePurchasesData(handler);
	}

	@Override
	public void pendingPurchaseToCanceled(final Item item) {
		IRemotePurchasesDataCallback handler = new IRemotePurchasesDataCallback() {

			@Override
			public void onSuccess(SimulatedPurchasesDataRemote remotePurchaseData) {
				Purchase p = remotePurchaseData.get(item.getType(), item.getId());
				if (p != null && p.getState() == PurchaseState.PENDING) {
					// Cancelling removes the pending entry outright rather than storing a
					// cancelled state. Only a pending purchase is removed.
					remotePurchaseData.data.get(item.getType()).remove(p.getToken());
					remoteDataGateway.setRemotePurchasesData(remotePurchaseData, null);
				}
			}

			@Override
			public void onError(Exception e) {
				FSdkTestLog.error("Failed to update purchases from remote flexion test data app", e);
			}
		};
		logD("pendingPurchaseToCanceled(" + item + ")");
		remoteDataGateway.getRemotePurchasesData(handler);
	}
}
