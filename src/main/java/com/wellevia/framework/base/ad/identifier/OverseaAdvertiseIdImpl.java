/*
 * Gets the advertising id by binding the Play services service by action and package, sending it
 * one binder transaction, and reporting through fail or succeed inherited from
 * BaseAdvertiseIdImpl. ServiceBinder calls back once with either a binder or a bind error.
 */
package com.wellevia.framework.base.ad.identifier;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import com.wellevia.framework.base.ad.BaseAdvertiseIdImpl;
import com.wellevia.framework.base.ad.ServiceBinder;

/**
 * Advertising id outside the mainland: binds the Play services advertising-id service and reads
 * the id from its binder.
 */
public class OverseaAdvertiseIdImpl extends BaseAdvertiseIdImpl {

    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int TRANSACTION_GET_ID = 1;

    @Override
    public String getSource() {
        return "AdvertisingId";
    }

    @Override
    protected void fetchId() {
        Intent intent = new Intent(ACTION);
        intent.setPackage(PACKAGE);
        // A one-element array lets the listener refer to the binder that is created in this same
        // statement.
        final ServiceBinder[] binder = new ServiceBinder[1];
        binder[0] = new ServiceBinder(new ServiceBinder.BindListener() {
            @Override
            public void onBinderReceived(IBinder service) throws Exception {
                // The finally block unbinds whether the id is read, is empty, or readId throws; an
                // exception then leaves the callback after the unbind.
                try {
                    String id = readId(service);
                    if (TextUtils.isEmpty(id)) {
                        fail("empty advertising id");
                    } else {
                        succeed(id);
                    }
                } finally {
                    context.unbindService(binder[0]);
                }
            }

            @Override
            public void onBindFailed(String errorMsg) {
                fail(errorMsg);
            }
        });
        binder[0].bindService(context, intent);
    }

    private static String readId(IBinder service) throws Exception {
        if (service == null) {
            throw new IllegalStateException("no binder");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token goes first so the remote side can match the request to the
            // descriptor.
            data.writeInterfaceToken(DESCRIPTOR);
            service.transact(TRANSACTION_GET_ID, data, reply, 0);
            // Rethrows an exception the service wrote into the reply, before the id string is
            // read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels are recycled on every path, including a failed transaction.
            reply.recycle();
            data.recycle();
        }
    }
}
