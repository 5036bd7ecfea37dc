/* Stand-in for Honor IAP (com.hihonor.iap.sdk.bean): a consume that went through. */
package com.hihonor.iap.sdk.bean;

public class ConsumeResult {
}
