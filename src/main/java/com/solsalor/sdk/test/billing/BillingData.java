/*
 * Carries the parsed testData of the billing element; null if none was read.
 */
package com.solsalor.sdk.test.billing;

class BillingData {
	
	private BillingTestData billingTestData;

	public BillingTestData getBillingTestData() {
		return billingTestData;
	}

	public void setBillingTestData(BillingTestData billingTestData) {
		this.billingTestData = billingTestData;
	}

}
