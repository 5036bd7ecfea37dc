/*
 * Builds the in-memory item catalogue and purchase store that the local simulated server answers
 * from, filling both from the same test data at construction.
 */
package com.solsalor.sdk.test.billing;

import android.content.Context;

class SimulatedDatabase {

    public final IData.IItemsTestData ITEMS;
    /**
     * Only the reference is final: the local server removes and adds entries here when a pending
     * purchase changes state.
     */
    public final IData.IPurchasesTestData PURCHASES;

    public SimulatedDatabase(Context context, BillingTestData billingTestData) {
        this.ITEMS = initItems(context, billingTestData);
        this.PURCHASES = initPurchases(context, billingTestData);
    }

    //----- private methods ---------------------------------------------------

    private IData.IItemsTestData initItems(Context context, BillingTestData testDataXml) {
        SimulatedItemsData items = new SimulatedItemsData(context);
        items.populateWith( testDataXml.getItems() );
        return items;
    }

    private IData.IPurchasesTestData initPurchases(Context context, BillingTestData testDataXml) {
        SimulatedPurchasesData purchases = new SimulatedPurchasesData(context);
        purchases.populateWith( testDataXml.getPurchases() );
        return purchases;
    }

}
