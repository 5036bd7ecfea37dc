/* Stand-in for Huawei IAP (com.huawei.hms.iap.entity): the store is ready (signed in, country served). */
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
