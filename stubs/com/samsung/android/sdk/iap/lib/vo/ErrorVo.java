/* Stand-in for Samsung IAP (com.samsung.android.sdk.iap.lib.vo): a call's outcome. */
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {
    private final int errorCode;

    public ErrorVo(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
