/*
 * Stand-in for the Flexion billing API (com.solsalor.sdk.billing): the types and members the
 * project code uses. See com.solsalor.sdk.Flexion for the service behind it.
 */
package com.solsalor.sdk.billing;

public interface Item {

    String getId();

    ItemType getType();

    /** The formatted price. */
    String getPrice();

    String getTitle();

    String getDescription();

    Long getPriceAmountMicros();

    String getPriceCurrencyCode();
}
