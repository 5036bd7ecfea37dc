/*
 * Stand-in for the Flexion billing API (com.solsalor.sdk.billing): the types and members the
 * project code uses. See com.solsalor.sdk.Flexion for the service behind it.
 */
package com.solsalor.sdk.billing;

import java.util.Date;

public interface Purchase {

    String getItemId();

    ItemType getItemType();

    String getOrderId();

    Date getPurchaseTime();

    PurchaseState getState();

    String getDeveloperPayload();

    String getToken();

    String getSignature();

    String toJson();
}
