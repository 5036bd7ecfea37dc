/*
 * Item test-data store that tells its AbsData base how to read each item's type and id, under the
 * "flexionSdkTest_items" name.
 */
package com.solsalor.sdk.test.billing;

import android.content.Context;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;

class SimulatedItemsData extends AbsData<Item> implements IData.IItemsTestData {

	public SimulatedItemsData(Context context) {
		super(context, "flexionSdkTest_items", "items data");
	}

	@Override
	ItemType getItemType(Item item) {
		return item.getType();
	}

	@Override
	String getItemId(Item item) {
		return item.getId();
	}

}
