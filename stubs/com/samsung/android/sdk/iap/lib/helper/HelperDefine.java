/* Stand-in for Samsung IAP (com.samsung.android.sdk.iap.lib, not on Maven Central): its constants. */
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {
    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;
    public static final int IAP_ERROR_ITEM_UNAVAILABLE = -1002;
    public static final int IAP_ERROR_NOT_EXIST_LOCAL_ITEM = -1009;

    public enum OperationMode {
        OPERATION_MODE_TEST, OPERATION_MODE_PRODUCTION
    }
}
