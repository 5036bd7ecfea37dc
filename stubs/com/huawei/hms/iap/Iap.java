/* Stand-in for Huawei IAP (com.huawei.hms.iap): the client factory. */
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity.getPackageName());
    }
}
