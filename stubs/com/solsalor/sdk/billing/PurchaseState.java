/*
 * Stand-in for the Flexion billing API (com.solsalor.sdk.billing): the types and members the
 * project code uses. See com.solsalor.sdk.Flexion for the service behind it.
 */
package com.solsalor.sdk.billing;

/** The ordinal goes into purchase JSON: 0 purchased, 1 canceled, 2 refunded, 3 pending, 4 expired. */
public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED,
    PENDING,
    EXPIRED
}
