/*
 * Stand-in for the Flexion Test Data app's remote interface (com.solsalor.sdk.test.service), the
 * separate app the Flexion test mode binds to when flexion.xml asks for remote test data: the
 * intent action, the binder interface and its parcelable items and purchases.
 */
package com.solsalor.sdk.test.service.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/** The Test Data app's billing store, per app id: the items on sale and the purchases made. */
public interface FlexionSdkTestBillingApi extends IInterface {

    List<ParcelableItem> getItems(String appId) throws RemoteException;

    void setItems(String appId, List<ParcelableItem> items) throws RemoteException;

    List<ParcelablePurchase> getPurchases(String appId) throws RemoteException;

    void setPurchases(String appId, List<ParcelablePurchase> purchases) throws RemoteException;

    /** The service side; asInterface gives callers a proxy over the binder they were handed. */
    abstract class Stub extends Binder implements FlexionSdkTestBillingApi {
        private static final String DESCRIPTOR = "com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi";
        static final int GET_ITEMS = IBinder.FIRST_CALL_TRANSACTION;
        static final int SET_ITEMS = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int GET_PURCHASES = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int SET_PURCHASES = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static FlexionSdkTestBillingApi asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof FlexionSdkTestBillingApi) {
                return (FlexionSdkTestBillingApi) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < GET_ITEMS || code > SET_PURCHASES) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String appId = data.readString();
            if (code == GET_ITEMS) {
                List<ParcelableItem> items = getItems(appId);
                reply.writeNoException();
                reply.writeTypedList(items);
            } else if (code == SET_ITEMS) {
                setItems(appId, data.createTypedArrayList(ParcelableItem.CREATOR));
                reply.writeNoException();
            } else if (code == GET_PURCHASES) {
                List<ParcelablePurchase> purchases = getPurchases(appId);
                reply.writeNoException();
                reply.writeTypedList(purchases);
            } else {
                setPurchases(appId, data.createTypedArrayList(ParcelablePurchase.CREATOR));
                reply.writeNoException();
            }
            return true;
        }

        private static class Proxy implements FlexionSdkTestBillingApi {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, String appId, List<?> list, Parcel reply) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    if (code == SET_ITEMS || code == SET_PURCHASES) {
                        data.writeTypedList((List) list);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public List<ParcelableItem> getItems(String appId) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(GET_ITEMS, appId, null, reply).createTypedArrayList(ParcelableItem.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setItems(String appId, List<ParcelableItem> items) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    call(SET_ITEMS, appId, items, reply);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public List<ParcelablePurchase> getPurchases(String appId) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    return call(GET_PURCHASES, appId, null, reply).createTypedArrayList(ParcelablePurchase.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setPurchases(String appId, List<ParcelablePurchase> purchases) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    call(SET_PURCHASES, appId, purchases, reply);
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
