/*
 * Keeps test billing records of one element type in memory, grouped by item type and then by item
 * id, and mirrors them to a file in the app's storage. The constructor restores the map from that
 * file. Every mutating method then rewrites the whole map on a background thread. Subclasses only
 * say how to read an element's item type and id, which addToData uses as the two keys.
 */
package com.solsalor.sdk.test.billing;

import android.content.Context;

import com.solsalor.sdk.billing.ItemType;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

abstract class AbsData<DATA_TYPE> implements IData<DATA_TYPE> {
	
	final Context context;
	
	/**
	 * Readers return null, not an empty map, while this is null.
	 */
	HashMap<ItemType, Map<String, DATA_TYPE>> data; //data might be null if file was just created
	
	final String fileName;
	
	final String description;
	
	public AbsData(Context context, String fileName, String description) {
		this.context = context;
		this.fileName = fileName;
		this.description = description;
		restore();
	}
	
	/**
	 * Merges by item type: putAll replaces a type's whole inner map, so for each type in
	 * otherItems the ids missing there are lost, while other types stay as they were.
	 */
	public synchronized void populateWith(Map<ItemType, Map<String, DATA_TYPE>> otherItems) {
		if (data == null) {
			data = new HashMap<ItemType, Map<String, DATA_TYPE>>();
		}
		//add all from otherItems
		data.putAll(otherItems);
		persist();
	}

	@Override
	public synchronized void add(DATA_TYPE t) {
		if (t != null) {
			addToData(t);
			persist();
		}
	}
	
	@Override
	public synchronized void addAll(Collection<DATA_TYPE> collection) {
		if (collection != null) {
			for (DATA_TYPE obj : collection) {
				addToData(obj);
			}
			persist();
		}
	}
	
	/**
	 * Creates the outer map and the per-type map on demand; an element whose type and id are
	 * already stored replaces the earlier one.
	 */
	private synchronized void addToData(DATA_TYPE obj) {
		ItemType type = this.getItemType(obj);
		String id = this.getItemId(obj);
		
		if (data == null) {
			data = new HashMap<ItemType, Map<String, DATA_TYPE>>();
		}
		
		if (!data.containsKey(type)) {
			data.put(type, new HashMap<String, DATA_TYPE>());
		}
		
		data.get(type).put(id, obj);
		
		persist();
	}
	
	abstract ItemType getItemType(DATA_TYPE obj);

	abstract String getItemId(DATA_TYPE obj);
	
	@Override
	public synchronized Map<String, DATA_TYPE> getAll(ItemType type) {
		// Returns the live inner map, or null when nothing is stored yet or the type has no
		// entries.
		if (data != null) {
			return data.get(type);
		}
		return null;
	}
	
	@Override
	public synchronized DATA_TYPE get(ItemType type, String id) {
		Map<String, DATA_TYPE> items = this.getAll(type);
		if (items != null) {
			return items.get(id);
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	void restore() {
		//read from memory
		try {
			// The cast is unchecked, so the file must hold the same map shape that persist writes.
			this.data = (HashMap<ItemType, Map<String, DATA_TYPE>>) Utils.readObject(context, fileName);
		} catch (FileNotFoundException e) {
			//ignore data, create new data
		} catch (Exception e) {
			//log error
			FSdkTestLog.error("Failed to read " + description + " from memory!", e);
		}
	}
	
	void persist() {
		// Nothing is written before data exists.
		if (data != null) {
			//to reduce delays in call-backs, persist on separate thread
			new Thread(new Runnable() {
				@Override
				public void run() {
					//persist the current state of the data
					try {
						Utils.persistObject(context, fileName, data);
					} catch (Exception e) {
						//log error
						FSdkTestLog.error("Unable to write " + description + " to memory!", e);
					}
				}
			}).start();
		}
	}
	
	@Override
	public String toString() {
		// Prints every stored element on its own line across all item types; a null or empty map
		// prints {empty}.
		if (data != null && data.size() != 0) {
			StringBuilder sb = new StringBuilder();
			for (Map<String, DATA_TYPE> obj : data.values()) {
				for (DATA_TYPE purchase : obj.values()) {
					sb.append(purchase + "\n");
				}
			}
			return sb.toString();
		}
		return "{empty}";
	}
	
}
