/*
 * Holds the whole simulated billing setup read from an XML asset: defined items, existing
 * purchases, four tables of canned responses, and settings for the remote data service, network
 * delay and a private key. The parser fills it through the add methods, and each of these throws
 * IllegalStateException on a duplicate key. It then calls checkIntegrity, which ensures purchases
 * and query conditions name only defined items. newInstance runs that parse from the assets
 * directory. The getters return the internal maps and tables themselves, so changes made through
 * them alter this object.
 */
package com.solsalor.sdk.test.billing;

import android.content.Context;
import android.content.res.AssetManager;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.test.billing.AbsResponses.IsBillingSupportedResponses;
import com.solsalor.sdk.test.billing.AbsResponses.OnConsumePurchaseResponses;
import com.solsalor.sdk.test.billing.AbsResponses.OnQueryItemFilterResponses;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class BillingTestData {

	/**
	 * Asset file name opened by newInstance and printed by toString.
	 */
	private static final String FLEXION_XML = "flexion.xml";

	/**
	 * Both maps are keyed by item type and then by item id; an inner map exists only after its
	 * first entry is added.
	 */
	private final Map<ItemType, Map<String, Item>> items = new HashMap<ItemType, Map<String, Item>>();
	private final Map<ItemType, Map<String, Purchase>> purchases = new HashMap<ItemType, Map<String, Purchase>>();
	
	private final IsBillingSupportedResponses billingSupportedResponses = new IsBillingSupportedResponses();
	private final OnQueryItemFilterResponses ownedItems = new OnQueryItemFilterResponses();
	private final OnQueryItemFilterResponses itemDetails = new OnQueryItemFilterResponses();
	private final OnConsumePurchaseResponses consumeResponses = new OnConsumePurchaseResponses();
	
	private final boolean useRemoteTestDataService;
	private final NetworkDelay networkDelay;
	
	private String privateKey;

	public BillingTestData(boolean useRemoteTestDataService, NetworkDelay networkDelay) {
		this.useRemoteTestDataService = useRemoteTestDataService;
		this.networkDelay = networkDelay;
	}
	
	/**
	 * Stops at the first duplicate and leaves the items before it in place.
	 */
	public void addAllItems(Set<? extends Item> items) {
		for (Item item : items) {
			addItem(item);
		}
	}
	
	public void addItem(Item item) {
		ItemType itemType = item.getType();
		Map<String, Item> itemsForType = items.get(itemType);
		if (itemsForType == null) {
			// A new type's map is empty, so the duplicate check is needed only in the else branch;
			// the same id under a different type is allowed.
			itemsForType = new HashMap<String, Item>();
			items.put(itemType, itemsForType);	
		} else if (itemsForType.get(item.getId()) != null) {
			/*
			 * cannot define 2 items with same id & type
			 */
			throw new IllegalStateException("Cannot define multiple items with the same id and type! [id: " + item.getId() + ", type: " + item.getType());
		}
		
		itemsForType.put(item.getId(), item);
	}
	
	public void addPurchases(Set<? extends Purchase> purchases) {
		for (Purchase purchase : purchases) {
			addPurchase(purchase);
		}
	}
	
	/**
	 * Keyed by item type and item id, so each item holds at most one purchase.
	 */
	public void addPurchase(Purchase purchase) {
		ItemType item = purchase.getItemType();
		Map<String, Purchase> purchasesForItem = this.purchases.get(item);
		if (purchasesForItem == null) {
			purchasesForItem = new HashMap<String, Purchase>();
			this.purchases.put(item, purchasesForItem);
		} else {
			if (purchasesForItem.get(purchase.getItemId()) != null) {
				/*
				 * cannot have 2 purchases for the same item
				 */
				throw new IllegalStateException("Cannot define multiple purchases for the same item! [itemId: " + purchase.getItemId() + "]");
			}
			// Token uniqueness is checked only among purchases of the same item type, so two types
			// may share a token.
			for (Purchase existing : purchasesForItem.values()) {
				if (purchase.getToken().equals(existing.getToken())) {
					/*
					 * cannot have 2 purchases with the same purchase token
					 */
					throw new IllegalStateException("Cannot define multiple purchases with same token! [token: " + purchase.getToken() + "]");
				}
			}
		}
		
		purchasesForItem.put(purchase.getItemId(), purchase);
	}
	
	public void addBillingSupportedResponse(ItemType type, OutputResponse response) {
		// As in the other three response adders, a second response for an equal input throws
		// instead of replacing the first; equality is the key type's equals.
		if (billingSupportedResponses.get(type) != null) {
			/*
			 * cannot define multiple billing supported responses for the same ItemType
			 */
			throw new IllegalStateException("Cannot define multiple billing supported responses for the same item type! [type: " + type + "]");
		}
		billingSupportedResponses.put(type, response);
	}
	
	public void addConsumeResponses(String consumePurchaseInputCondition, OutputResponse outputResponse) {
		if (consumeResponses.get(consumePurchaseInputCondition) != null) {
			/*
			 * cannot define multiple consume responses for the same input condition
			 */
			throw new IllegalStateException("Cannot define multiple consume responses for the same token! [token: " + consumePurchaseInputCondition + "]");
		}
		consumeResponses.put(consumePurchaseInputCondition, outputResponse);
	}
	
	public void addOwnedItem(OnQueryItemFilter ownedItemCondition, OutputResponse response) {
		if (ownedItems.get(ownedItemCondition) != null) {
			/*
			 * cannot define 2 getPurchases responses for the same input condition
			 */
			throw new IllegalStateException("Cannot define multiple getPurchases responses with the same input condition :- " + ownedItemCondition);
		}
		ownedItems.put(ownedItemCondition, response);
	}
	
	public void addItemDetails(OnQueryItemFilter itemDetailCondition, OutputResponse response) {
		if (itemDetails.get(itemDetailCondition) != null) {
			/*
			 * cannot define 2 getItemDetails responses for the same input condition
			 */
			throw new IllegalStateException("Cannot define multiple getItemDetails responses with the same condition :- " + itemDetailCondition);
		}
		itemDetails.put(itemDetailCondition, response);
	}

	public void checkIntegrity() {
		// An inner map is created only when an item is added, so an empty outer map means no item
		// was defined at all.
		if (getItems().isEmpty()) {
			throw new IllegalStateException("No items defined in the items list! There must be atleast 1 item defined!");
		}

		/*
		 * check purchases
		 */
		for (ItemType itemType : purchases.keySet()) {
			// Each purchased item id must exist among the items of the same type; an item with
			// that id under another type does not count.
			Set<String> itemIds = items.get(itemType).keySet();
			Set<String> itemIdsWithPurchase = purchases.get(itemType).keySet();
			for (String itemId : itemIdsWithPurchase) {
				if (!itemIds.contains(itemId)) {
					/*
					 * purchase cannot reference a non-existing item
					 */
					throw new IllegalStateException("Purchases cannot reference non-existing items! :- " + purchases.get(itemType).get(itemId));
				}
			}
		}
		
		/*
		 * check getPurchases condition
		 */
		checkConditionIntegrity(ownedItems.keySet(), "getPurchases");

		/*
		 * check getItemDetails condition
		 */
		checkConditionIntegrity(itemDetails.keySet(), "getItemDetails");
	}

	/**
	 * Every id a filter lists must be defined for the filter's type; for example, a filter naming
	 * ids a and b fails when b is defined only under another type.
	 */
	private void checkConditionIntegrity(Set<OnQueryItemFilter> conditions, String conditionDescription) {
		for (OnQueryItemFilter condition : conditions) {
			Set<String> itemIds = items.get(condition.type).keySet();
			for (String requestedItemId : condition.itemIds) {
				if (!itemIds.contains(requestedItemId)) {
					throw new IllegalStateException(conditionDescription + " condition contains reference to a non-existing item! :- " + condition);
				}
			}
		}
	}
	
	public static BillingTestData newInstance(Context context) {
		BillingTestData billingTestData = null;
		// Any exception from opening the asset or parsing it is rethrown as IllegalStateException,
		// with the original as its cause.
		try {
			AssetManager assetManager = context.getAssets();
			DescriptorXmlParser parser = new DescriptorXmlParser(assetManager);
			billingTestData = parser.parseXml(assetManager.open(FLEXION_XML)).getBillingData().getBillingTestData();
		} catch (Exception e) {
			throw new IllegalStateException("Could not parse xml file: \"" + FLEXION_XML + "\"... is it missing in assets dir?? " +
					"This file is required at runtime for FlexionSDK (TEST mode)!", e);
		}
		return billingTestData;
	}
	
	@Override
	public String toString() {
		// Builds a multi-line dump: source file, data-service mode and delay, then every item,
		// every purchase and the four response tables, each printed by its own toString.
		StringBuilder testDataMsg = new StringBuilder("XML FILE: ").append(FLEXION_XML);
		if (useRemoteTestDataService) {
			testDataMsg.append("\nNeeds to connect to Remote Flexion Test Data app. Ensure that the Test Data app is installed in the same device as this app.");
		} else {
			testDataMsg.append("\nNeeds to use local storage for test data.");
		}
		testDataMsg.append("\nNetwork delay is set to: ").append(networkDelay);
		testDataMsg.append("\nALL ITEMS:");
		if (items != null) {
			for (Map<String, Item> itemsForType : items.values()) {
				for (Item item : itemsForType.values()) {
					testDataMsg.append("\n" + item);
				}
			}
		}
		testDataMsg.append("\nALL EXISTING PURCHASES:");
		if (purchases != null) {
			for (Map<String, Purchase> purchasesForType : purchases.values()) {
				for (Purchase purchase : purchasesForType.values()) {
					testDataMsg.append("\n" + purchase);
				}
			}
		}
		testDataMsg.append("\nIS BILLING SUPPORTED RESPONSES:" + billingSupportedResponses);
		testDataMsg.append("\nCONSUME PURCHASE RESPONSES:" + consumeResponses);
		testDataMsg.append("\nGET ITEM DETAILS RESPONSES:" + itemDetails);
		testDataMsg.append("\nGET PURCHASES RESPONSES:" + ownedItems);
		
		return testDataMsg.toString();
	}

	/**
	 * Entries put straight into a returned table skip the duplicate checks of the add methods.
	 */
	public IsBillingSupportedResponses getBillingSupportedResponses() {
		return billingSupportedResponses;
	}

	public OnConsumePurchaseResponses getConsumeResponses() {
		return consumeResponses;
	}

	public OnQueryItemFilterResponses getItemDetails() {
		return itemDetails;
	}

	public Map<ItemType, Map<String, Item>> getItems() {
		return items;
	}

	public NetworkDelay getNetworkDelay() {
		return networkDelay;
	}

	public OnQueryItemFilterResponses getOwnedItems() {
		return ownedItems;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public Map<ItemType, Map<String, Purchase>> getPurchases() {
		return purchases;
	}

	/**
	 * The parser sets this from the privateKey element's key attribute; it stays null when that
	 * element is absent.
	 */
	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	/**
	 * Fixed at construction from the testData element's attribute.
	 */
	public boolean useRemoteTestDataService() {
		return useRemoteTestDataService;
	}
	
}
