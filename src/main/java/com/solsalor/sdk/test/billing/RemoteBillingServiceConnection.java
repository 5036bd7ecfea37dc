/*
 * Keeps one process-wide connection to the remote test billing service, keyed to the application
 * context. A request with a different application context closes the old connection and replaces
 * it.
 */
package com.solsalor.sdk.test.billing;

import android.content.Context;
import android.os.IBinder;

import com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi;

class RemoteBillingServiceConnection extends AbsRemoteServiceConnection<FlexionSdkTestBillingApi> {

    private static volatile RemoteBillingServiceConnection INSTANCE;

    private RemoteBillingServiceConnection(Context context) {
        super(context);
    }

    /**
     * Normalising to the application context lets all activities of one app share a single
     * instance. Synchronization keeps concurrent first calls from creating two instances.
     */
    public static synchronized RemoteBillingServiceConnection getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if(INSTANCE == null) {
            INSTANCE = new RemoteBillingServiceConnection(applicationContext);
        } else {
            if(INSTANCE.getContext() != applicationContext) {
                INSTANCE.closeConnection();
                INSTANCE = new RemoteBillingServiceConnection(applicationContext);
            }
        }
        return INSTANCE;
    }

    @Override
    FlexionSdkTestBillingApi getStub(IBinder binder) {
        return FlexionSdkTestBillingApi.Stub.asInterface(binder);
    }
}
