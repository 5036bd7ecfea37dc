/*
 * Simulates billing server behaviour as static steps that each caller runs over its own response
 * sets and data stores. Most public steps first check a user-defined response and, if it is not
 * OK, report that response's error through the callback; otherwise they read or change the test
 * data and report success. A new purchase is refused when the same item is already PURCHASED or
 * PENDING; otherwise a signed simulated purchase is stored and a clone is handed to the caller.
 * Queries select stored items or purchases by type and requested ids, and purchase queries also
 * drop pending entries.
 */
package com.solsalor.sdk.test.billing;

import android.app.Activity;

import com.solsalor.sdk.billing.BillingError.ResponseType;
import com.solsalor.sdk.billing.FlexionBillingCallback;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;
import com.solsalor.sdk.test.billing.IData.IItemsTestData;
import com.solsalor.sdk.test.billing.IData.IPurchasesTestData;
import com.solsalor.sdk.test.billing.IResponses.IIsBillingSupportedResponses;
import com.solsalor.sdk.test.billing.IResponses.IOnConsumePurchaseResponses;
import com.solsalor.sdk.test.billing.IResponses.IOnQueryItemFilterResponses;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

class SimulatedFlexionServerLogic {

	/**
	 * Looks up the configured response for this item type. A non-OK response goes to onError; a
	 * null or OK response lets onSuccess echo the type back.
	 */
	public static void simulateIsBillingSupported(ItemType itemType, IIsBillingSupportedResponses billingSupportedResponses, OnQueryBillingSupportedCallback callback) {
		OutputResponse response = billingSupportedResponses.getResponse(itemType);
		logD("simulateIsBillingSupported(): USER DEFINED RESPONSE IN XML: " + response);
		if (throwBillingErrorIfApplicable(response, callback)) return;
		callback.onSuccess(itemType);
	}

	public static void launchPurchaseFlow(IFlexionBillingServer flexionBillingServer, Activity activity, Item item, String payload, OnPurchaseFinishedCallback callback) {
		// Only builds the purchase options UI and triggers it. This server and the callback are
		// passed along, so the outcome is decided there.
		new PurchaseOptionsUIManager(activity, flexionBillingServer, item, payload, callback).triggerPurchase();
	}

	public static void simulateSuccessfulPurchase(Item item, String payload, IIsBillingSupportedResponses billingSupportedResponses, IPurchasesTestData purchasesData, OnPurchaseFinishedCallback callback, SignatureService signatureService) {
		simulatePurchaseCompletion(PurchaseState.PURCHASED, item, payload, billingSupportedResponses, purchasesData, callback, signatureService);
	}

	public static void simulatePendingPurchase(Item item, String payload, IIsBillingSupportedResponses billingSupportedResponses, IPurchasesTestData purchasesData, OnPurchaseFinishedCallback callback, SignatureService signatureService) {
		simulatePurchaseCompletion(PurchaseState.PENDING, item, payload, billingSupportedResponses, purchasesData, callback, signatureService);
	}

	/**
	 * PurchaseState picks the outcome: PURCHASED ends in onSuccess, PENDING in onPending, both
	 * after the same ownership checks.
	 */
	private static void simulatePurchaseCompletion(PurchaseState purchaseState, Item item, String payload, IIsBillingSupportedResponses billingSupportedResponses, IPurchasesTestData purchasesData, OnPurchaseFinishedCallback callback, SignatureService signatureService) {
		// Billing support for the item type is checked first, so an unsupported type fails before
		// any purchase data is read.
		if (throwItemNotSupportedErrorIfApplicable(item.getType(), billingSupportedResponses, callback)) return;

		Purchase purchase = purchasesData.get(item.getType(), item.getId());
		// Only an existing PURCHASED or PENDING purchase blocks a new one. No stored purchase, or
		// one in any other state, lets a fresh purchase be created and stored.
		if (purchase != null && (PurchaseState.PURCHASED == purchase.getState() || PurchaseState.PENDING == purchase.getState())) {
			if (PurchaseState.PENDING == purchase.getState()) {
				// Pending is checked first, so it yields ITEM_UNAVAILABLE rather than
				// ITEM_ALREADY_OWNED.
				simulateBillingError(ResponseType.ITEM_UNAVAILABLE, "Item " + item.getId() + " is not available due to pending purchase", callback);
			} else {
				simulateBillingError(ResponseType.ITEM_ALREADY_OWNED, "Item " + item.getId() + " is already owned", callback);
			}
		} else {
			SimulatedPurchase validPurchase = createValidPurchase(item, payload, purchaseState, signatureService);
			purchasesData.add(validPurchase);
			// The stored instance stays in purchasesData, and the callback gets the clone rather
			// than that stored object.
			SimulatedPurchase validPurchaseCopy = validPurchase.clone();
			if (purchaseState == PurchaseState.PENDING) {
				callback.onPending(validPurchaseCopy);
			} else {
				callback.onSuccess(validPurchaseCopy);
			}
		}
	}

	/**
	 * Wraps the type and message in a test error and sends it through onError. Configured failures
	 * and failures computed from the data both end here.
	 */
	public static void simulateBillingError(ResponseType responseType, String message, FlexionBillingCallback callback) {
		callback.onError(new TestBillingErrorImpl(responseType, message));
	}

	public static void simulateConsumePurchase(String token, IOnConsumePurchaseResponses onConsumePurchaseResponses, IPurchasesTestData purchasesData, OnConsumeFinishedCallback callback) {
		// Configured consume responses are keyed by purchase token, so a test can fail the
		// consumption of one specific token.
		OutputResponse response = onConsumePurchaseResponses.getResponse(token);
		logD("simulateConsumePurchase(): USER DEFINED RESPONSE IN XML: " + response);
		if (throwBillingErrorIfApplicable(response, callback)) return;

		// The lookup uses the token alone and ignores item type and state, so a pending purchase
		// is consumed here as well.
		Purchase purchase = purchasesData.get(token);
		if (purchase != null) {
			purchasesData.consume(purchase);
			callback.onSuccess();
		} else {
			// A token with no stored purchase ends in ITEM_NOT_OWNED.
			simulateBillingError(ResponseType.ITEM_NOT_OWNED, "Purchase " + token + " cannot be consumed because the item is not owned", callback);
		}
	}

	public static void simulateGetPurchases(ItemType itemType, List<String> itemIds, IOnQueryItemFilterResponses onQueryFilterResponses, IIsBillingSupportedResponses billingSupportedResponses, IPurchasesTestData purchasesData, OnQueryGetPurchasesFinishedCallback callback) {
		// The same type-and-ids filter is both the key for the configured response and the
		// selection applied to stored purchases.
		OnQueryItemFilter onQueryItemFilter = new OnQueryItemFilter(itemType, itemIds);
		OutputResponse response = onQueryFilterResponses.getResponse(onQueryItemFilter);
		logD("simulateGetPurchases(): USER DEFINED RESPONSE IN XML: " + response);
		// The configured query response is checked before billing support, so a query-specific
		// error wins over an unsupported-type error.
		if (throwBillingErrorIfApplicable(response, callback)) return;
		if (throwItemNotSupportedErrorIfApplicable(itemType, billingSupportedResponses, callback)) return;

		logD("All purchases: " + purchasesData);
		logD("Using filter with itemids: " + itemIds);

		Map<String, Purchase> filteredPurchases = getFilteredPurchases(purchasesData, onQueryItemFilter);
		// Pending purchases are never returned by queries. The map from filter is a fresh copy, so
		// removing entries does not touch the stored data.
		removePendingPurchases(filteredPurchases);

		logD("Filtered purchases: " + (filteredPurchases != null ? filteredPurchases.values() : null));
		callback.onSuccess(itemType, filteredPurchases);
	}

	/**
	 * Removes entries through the iterator, which is the way to delete from a HashMap while
	 * walking it without a ConcurrentModificationException. It needs a non-null map, which filter
	 * always returns.
	 */
	private static void removePendingPurchases(Map<String, Purchase> filteredPurchases) {
		Iterator<Entry<String, Purchase>> it = filteredPurchases.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Purchase> entry = it.next();
			if (entry.getValue().getState() == PurchaseState.PENDING) {
				it.remove();
			}
		}
	}

	/**
	 * Runs the same checks in the same order as simulateGetPurchases, but over item definitions
	 * and with no removal by state.
	 */
	public static void simulateGetItemDetails(ItemType itemType, List<String> itemIds, IOnQueryItemFilterResponses onQueryFilterResponses, IIsBillingSupportedResponses billingSupportedResponses, IItemsTestData itemsData, OnQueryItemDetailsFinishedCallback callback) {
		OnQueryItemFilter onQueryItemFilter = new OnQueryItemFilter(itemType, itemIds);
		OutputResponse response = onQueryFilterResponses.getResponse(onQueryItemFilter);
		logD("simulateGetItemDetails(): USER DEFINED RESPONSE IN XML: " + response);
		if (throwBillingErrorIfApplicable(response, callback)) return;
		if (throwItemNotSupportedErrorIfApplicable(itemType, billingSupportedResponses, callback)) return;

		logD("All items: " + itemsData);
		logD("Using filter with itemids: " + itemIds);

		Map<String, Item> filteredItems = getFilteredItems(itemsData, onQueryItemFilter);

		logD("Filtered items: " + (filteredItems != null ? filteredItems.values() : null));

		callback.onSuccess(itemType, filteredItems);
	}

	/**
	 * Both getItem overloads do the same type-and-id lookup; only the order of their arguments
	 * differs.
	 */
	public static Item getItem(String itemId, ItemType itemType, IItemsTestData itemsData) {
		return itemsData.get(itemType, itemId);
	}

	public static Item getItem(IItemsTestData itemsData, ItemType itemType, String itemId) {
		return itemsData.get(itemType, itemId);
	}

	private static Map<String, Item> getFilteredItems(IItemsTestData itemsData, OnQueryItemFilter itemFilter) {
		Map<String, Item> itemsOfType = itemsData.getAll(itemFilter.type);
		return filter(itemsOfType, itemFilter.itemIds);
	}

	private static Map<String, Purchase> getFilteredPurchases(IPurchasesTestData purchasesData, OnQueryItemFilter itemFilter) {
		Map<String, Purchase> purchasesOfType = purchasesData.getAll(itemFilter.type);
		return filter(purchasesOfType, itemFilter.itemIds);
	}

	/**
	 * Always returns a new HashMap. A null source gives an empty map. A null or empty id set
	 * copies every entry. Otherwise only requested ids found in the source are kept and unknown
	 * ids are skipped; for example, source {a, b, c} with ids {b, x} gives {b}.
	 */
	private static <T> Map<String, T> filter(Map<String, T> fromData, Set<String> withIds) {
		Map<String, T> toRet = new HashMap<String, T>();
		if (fromData != null) {
			if (withIds != null && withIds.size() > 0) {
				for (String itemId : withIds) {
					T found = fromData.get(itemId);
					if (found != null) {
						toRet.put(itemId, found);
					}
				}
			} else {
				toRet.putAll(fromData);
			}
		}
		return toRet;
	}

	private static SimulatedPurchase createValidPurchase(Item item, String payload, PurchaseState purchaseState, SignatureService signatureService) {
		return SimulatedPurchase.create(item, payload, purchaseState, signatureService);
	}

	/**
	 * Calls isOk on the response directly, so a response must be configured for every item type
	 * this is asked about.
	 */
	private static boolean throwItemNotSupportedErrorIfApplicable(ItemType itemType, IIsBillingSupportedResponses onQueryBillingSupportedResponses, FlexionBillingCallback callback) {
		OutputResponse response = onQueryBillingSupportedResponses.getResponse(itemType);
		if (!response.isOk()) {
			callback.onError(response.getBillingError());
			return true;
		}
		return false;
	}

	/**
	 * Returns true once it has reported an error, which tells the caller to stop. A null or OK
	 * response returns false.
	 */
	private static boolean throwBillingErrorIfApplicable(OutputResponse response, FlexionBillingCallback callback) {
		if (response != null && !response.isOk()) {
			callback.onError(response.getBillingError());
			return true;
		}
		return false;
	}

	private static void logD(String msg) {
		FSdkTestLog.debug("SimulatedFlexionServerLogic: " + msg);
	}
}
