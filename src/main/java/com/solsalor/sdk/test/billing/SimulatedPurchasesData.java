/*
 * Stores purchases grouped by item type and then by item id, using the storage name and label
 * passed to AbsData. Lookup and removal by token scan every stored purchase and stop at the first
 * one whose token matches. Consuming removes by item type and id and then persists.
 */
package com.solsalor.sdk.test.billing;

import android.content.Context;

import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;

class SimulatedPurchasesData extends AbsData<Purchase> implements IData.IPurchasesTestData {

	public SimulatedPurchasesData(Context applicationContext) {
		super(applicationContext, "flexionSdkTest_purchases", "purchases data");
	}

	/*
	 * (non-Javadoc)
	 * @see com.solsalor.sdk.test.billing.AbsData#get(java.lang.String)
	 */
	@Override
	public synchronized Purchase get(String purchaseToken){
		// A linear scan over all types and ids. A null purchaseToken throws NullPointerException
		// once there is at least one entry.
		if (data != null) {
            for (ItemType type : data.keySet()) {
                for (String id : data.get(type).keySet()) {
                	Purchase purchase = data.get(type).get(id);
                	if(purchaseToken.equals(purchase.getToken())){
                		return purchase;
                	}
                }
            }
        }
		return null;
	};
	
	@Override
	public Purchase remove(String purchaseToken){
		if (data != null) {
            for (ItemType type : data.keySet()) {
                for (String id : data.get(type).keySet()) {
                	Purchase purchase = data.get(type).get(id);
                	if(purchaseToken.equals(purchase.getToken())){
                		// Removing while iterating the key set works here only because the method
                		// returns straight away and iterates no further.
                		data.get(type).remove(id);
                		return purchase;
                	}
                }
            }
        }
		return null;
	}

	@Override
	public synchronized boolean consume(Purchase purchase) {
		// The match is by item id, not by token, so any stored purchase for that item id is
		// removed. persist runs only when something was removed.
		if (data.get(purchase.getItemType()).containsKey(purchase.getItemId())) {
			data.get(purchase.getItemType()).remove(purchase.getItemId());
			persist();
            return true;
        } else
            return false;
	}

	@Override
	ItemType getItemType(Purchase item) {
		return item.getItemType();
	}

	@Override
	String getItemId(Purchase item) {
		return item.getItemId();
	}
	
}
