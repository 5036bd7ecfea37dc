/*
 * Builds the purchase store from a flat list of parcelable purchases and flattens it back,
 * mirroring the item store with the same type-then-id grouping. Each conversion into a purchase
 * goes through the signing constructor of SimulatedPurchase, so every stored purchase gets a new
 * signature from the service held in the static field. persist only raises a flag that callers
 * read with needToPersist, and restore does nothing.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;
import com.solsalor.sdk.test.service.billing.ParcelablePurchase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simulated purchases data built from parcelable purchases. Persisting only
 * marks the data as changed; nothing is written to storage.
 */
class SimulatedPurchasesDataRemote extends SimulatedPurchasesData {
	/**
	 * The field is static, so all instances share it. Each constructor overwrites it, and later
	 * conversions use the most recently passed service.
	 */
	private static SignatureService signatureService;
	// set instead of persisting the data locally
	private volatile boolean needToPersist;
	
	public SimulatedPurchasesDataRemote(List<ParcelablePurchase> parcelablePurchases, SignatureService signatureService) {
		// data is assigned below, after the superclass constructor returns, so the converted map
		// replaces whatever value it held.
		super(null);
		// needed by toPurchase while converting
		SimulatedPurchasesDataRemote.signatureService = signatureService;
		this.data = convertToPurchases(parcelablePurchases);
	}
	
	public List<ParcelablePurchase> toParcelablePurchases(){
		return convertToParcelable(data);
	}
	
	private static List<ParcelablePurchase> convertToParcelable(HashMap<ItemType, Map<String, Purchase>> data){
		if(data !=null){
			List<ParcelablePurchase> result = new ArrayList<ParcelablePurchase>();
			for(ItemType type : data.keySet()){
				// Order follows HashMap iteration. A null map gives null and an empty map gives an
				// empty list.
				for(String itemId : data.get(type).keySet()){
					result.add(toParcelablePurchase(data.get(type).get(itemId)));
				}
			}
			return result;
		}
		return null;
	}
	
	private static HashMap<ItemType, Map<String, Purchase>> convertToPurchases(List<ParcelablePurchase> parcelablePurchases){
		if(parcelablePurchases!=null){
			HashMap<ItemType, Map<String, Purchase>> data = new HashMap<ItemType, Map<String, Purchase>>();
			for(ParcelablePurchase parcelable:parcelablePurchases){
				Purchase purchase = toPurchase(parcelable);
				if(!data.containsKey(purchase.getItemType())){
					data.put(purchase.getItemType(), new HashMap<String, Purchase>());
				}
				// A later purchase with the same type and item id replaces an earlier one, even if
				// the tokens differ.
				data.get(purchase.getItemType()).put(purchase.getItemId(), purchase);
			}
			return data;
		}
		return null;
	}
	
	private static ParcelablePurchase toParcelablePurchase(Purchase purchase){
		ParcelablePurchase result = new ParcelablePurchase();
		result.typeStr = purchase.getItemType().toString();
		result.itemId = purchase.getItemId();
		result.orderId = purchase.getOrderId();
		result.purchaseTime = purchase.getPurchaseTime();
		// The round trip depends on this string being a constant name that PurchaseState.valueOf
		// accepts.
		result.stateStr = purchase.getState().toString();
		result.devPayload = purchase.getDeveloperPayload();
		result.token = purchase.getToken();
		return result;
	}
	
	private static Purchase toPurchase(ParcelablePurchase parcelablePurchase){
		ItemType type = (parcelablePurchase.typeStr != null)?ItemType.valueOf(parcelablePurchase.typeStr):null;
		String orderId = parcelablePurchase.orderId;
		String itemId = parcelablePurchase.itemId;
		Date purchaseTime = parcelablePurchase.purchaseTime;
		// A null string gives a null enum. An unknown name makes valueOf throw
		// IllegalArgumentException.
		PurchaseState state = (parcelablePurchase.stateStr != null)?PurchaseState.valueOf(parcelablePurchase.stateStr):null;
		String devPayload = parcelablePurchase.devPayload;
		String token = parcelablePurchase.token;
		// Signs the purchase and validates it. A null state or time throws NullPointerException. A
		// null token, or a time later than now, throws IllegalArgumentException and stops the
		// whole conversion.
		return new SimulatedPurchase(type, orderId, itemId, purchaseTime, state, devPayload, token, signatureService);
	}
	
    public boolean needToPersist(){
    	return this.needToPersist;
    }
	
	@Override
	void persist(){
		// The volatile flag is only ever set to true here, and nothing in this class resets it.
		this.needToPersist = true;
	}
	
	@Override
	void restore(){}
	
}
