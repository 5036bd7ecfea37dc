/* Stand-in for Huawei's task API (com.huawei.hmf.tasks): the success listener. */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
