/*
 * Collects the canned responses that the test billing data supplies for the billing-supported
 * check, owned-items queries, item-detail queries and consumption. It fills the billing-supported
 * responses with an OK response for every item type that has none.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;

class SimulatedResponses {

	public final IResponses.IIsBillingSupportedResponses onQueryBillingSupportedResponses;
	public final IResponses.IOnQueryItemFilterResponses onQueryPurchasedFinishedResponses;
	public final IResponses.IOnQueryItemFilterResponses onQueryItemDetailsFinishedResponses;
	public final IResponses.IOnConsumePurchaseResponses onConsumeFinishedResponses;

	public SimulatedResponses(BillingTestData data) {
		onQueryBillingSupportedResponses = data.getBillingSupportedResponses();
		// Runs on the object returned by data, so the defaults also change that shared object. It
		// must run after the field is assigned.
		setDefaultValuesForEmptyOnQueryBillingSupportedResponses();
		onQueryPurchasedFinishedResponses = data.getOwnedItems();
		onQueryItemDetailsFinishedResponses = data.getItemDetails();
		onConsumeFinishedResponses = data.getConsumeResponses();
	}
	
	private void setDefaultValuesForEmptyOnQueryBillingSupportedResponses(){
		for(ItemType type:ItemType.values()){
			// default to the OK response where none is set
			if(onQueryBillingSupportedResponses.getResponse(type)==null){
				onQueryBillingSupportedResponses.setOkResponse(type);
			}
		}
	}

}
