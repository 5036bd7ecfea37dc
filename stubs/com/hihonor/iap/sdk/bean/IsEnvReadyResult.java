/* Stand-in for Honor IAP (com.hihonor.iap.sdk.bean): the store is ready. */
package com.hihonor.iap.sdk.bean;

public class IsEnvReadyResult {
}
