/* Stand-in for Huawei IAP (com.huawei.hms.iap.entity): a consume that went through. */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
