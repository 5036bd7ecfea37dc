/* Stand-in for Huawei's task API (com.huawei.hmf.tasks): the failure listener. */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
