/*
 * Holds an item catalogue as a map from item type to a map from item id to item, built from a flat
 * list of parcelable items and flattened back into one on request. The constructor runs the list
 * through toItem and groups the results. toParcelableItems runs each stored item through
 * toParcelableItem. Both directions copy id, type, price, title, description, price in micros and
 * currency code. restore does nothing, so the map exists only in memory.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.test.service.billing.ParcelableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simulated items data built from parcelable items. Persisting only marks the
 * data as changed; nothing is written to storage.
 */
class SimulatedItemsDataRemote extends SimulatedItemsData {
	
	// set instead of persisting the data locally
	private volatile boolean needToPersist;
	
	public SimulatedItemsDataRemote(List<ParcelableItem> parcelableItems) {
		// data is assigned after the superclass constructor returns, so the converted map replaces
		// whatever value data held at that point.
		super(null);
		this.data = convertToItems(parcelableItems);
	}
	
	public List<ParcelableItem> toParcelableItems(){
		return convertToParcelable(data);
	}
	
	private static List<ParcelableItem> convertToParcelable(HashMap<ItemType, Map<String, Item>> data){
		if(data !=null){
			List<ParcelableItem> result = new ArrayList<ParcelableItem>();
			// Order follows HashMap iteration, not the order of the original list. A null map
			// gives null and an empty map gives an empty list.
			for(ItemType type : data.keySet()){
				for(String itemId : data.get(type).keySet()){
					result.add(toParcelableItem(data.get(type).get(itemId)));
				}
			}
			return result;
		}
		return null;
	}
	
	private static HashMap<ItemType, Map<String, Item>> convertToItems(List<ParcelableItem> parcelableItems){
		if(parcelableItems!=null){
			HashMap<ItemType, Map<String, Item>> data = new HashMap<ItemType, Map<String, Item>>();
			for(ParcelableItem parcelable:parcelableItems){
				Item item = toItem(parcelable);
				// The inner map is created the first time a type is seen. A null type from toItem
				// is a valid HashMap key.
				if(!data.containsKey(item.getType())){
					data.put(item.getType(), new HashMap<String, Item>());
				}
				// A later item with the same type and id replaces an earlier one, so two
				// parcelables for the same id of the same type leave one entry: the last.
				data.get(item.getType()).put(item.getId(), item);
			}
			return data;
		}
		return null;
	}
	
	private static ParcelableItem toParcelableItem(Item item){
		ParcelableItem result = new ParcelableItem();
		result.itemId = item.getId();
		// The round trip through toItem depends on this string being the constant name that
		// ItemType.valueOf accepts.
		result.typeStr = item.getType().toString();
		result.price = item.getPrice();
		result.title = item.getTitle();
		result.description = item.getDescription();
		result.priceAmountMicros = item.getPriceAmountMicros();
		result.priceCurrencyCode = item.getPriceCurrencyCode();
		return result;
	}
	
	private static Item toItem(ParcelableItem parcelableItem){
		String itemId = parcelableItem.itemId;
		// A null type string gives a null type. A name that matches no constant makes valueOf
		// throw IllegalArgumentException.
		ItemType type = (parcelableItem.typeStr != null)?ItemType.valueOf(parcelableItem.typeStr):null;
		String price = parcelableItem.price;
		String title = parcelableItem.title;
		String description = parcelableItem.description;
		Long priceAmountMicros = parcelableItem.priceAmountMicros;
		String priceCurrencyCode = parcelableItem.priceCurrencyCode;
		return new SimulatedItem(itemId, type, price, title, description, priceAmountMicros, priceCurrencyCode);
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
