/* Stand-in for Honor IAP (com.hihonor.iap.sdk): the client factory. */
package com.hihonor.iap.sdk;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity.getPackageName());
    }
}
