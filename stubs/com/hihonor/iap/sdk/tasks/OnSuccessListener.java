/* Stand-in for Honor IAP's tasks (com.hihonor.iap.sdk.tasks): the success listener. */
package com.hihonor.iap.sdk.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
