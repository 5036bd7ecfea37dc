/* Stand-in for Honor IAP's tasks (com.hihonor.iap.sdk.tasks): the failure listener. */
package com.hihonor.iap.sdk.tasks;

import com.hihonor.iap.framework.data.ApiException;

public interface OnFailureListener {
    void onFailure(ApiException e);
}
