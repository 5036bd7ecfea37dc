/* Stand-in for Huawei IAP (com.huawei.hms.iap.entity): the sandbox query. */
package com.huawei.hms.iap.entity;

public class IsSandboxActivatedReq {
}
