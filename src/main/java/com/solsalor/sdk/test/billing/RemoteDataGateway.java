/*
 * Moves simulated purchase and item data between this app and a separate test data app reached
 * through FlexionSdkTestBillingApi, keyed by this app's package name. Each of the four get and set
 * calls starts a connection on a fresh thread and makes one remote call once connected. It then
 * reports the outcome to a success or error callback, and a connection timeout becomes a
 * TimeoutException error. Failures with no callback to receive them are printed instead.
 * closeConnection ends the connection found through the same getInstance(context) lookup that
 * connect uses.
 */
package com.solsalor.sdk.test.billing;

import android.content.Context;

import com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi;

import java.util.concurrent.TimeoutException;

/**
 * Exchanges simulated purchase and item data with the remote test data application.
 */
class RemoteDataGateway {
    /**
     * Supplies the package name used as the remote key and the argument for locating the remote
     * connection.
     */
    private final Context context;
    /**
     * Handed to every SimulatedPurchasesDataRemote built from fetched purchases; item data is
     * wrapped without it.
     */
    private final SignatureService signatureService;

    RemoteDataGateway(Context context, SignatureService signatureService) {
        this.context = context;
        this.signatureService = signatureService;
    }

    // ---- PUBLIC API ----

    String getAppId() {
        // The package name is the key under which the remote app holds this app's purchases and
        // items, so every get and set passes it.
        return context.getPackageName();
    }

    /**
     * Returns at once; the fetched purchases, or the failure, reach the callback only later
     * through the connection listener below.
     */
    void getRemotePurchasesData(final IRemotePurchasesDataCallback getPurchaseCallback) {
        log("calling getRemotePurchasesData...");
        connect(new AbsRemoteServiceConnection.IRemoteConnection<FlexionSdkTestBillingApi>() {
            @Override public void onTimeout() {
                // A connection that never comes up is reported through the same error path as a
                // failed remote call.
                getPurchaseCallback.onError(new TimeoutException("Connection to remote test app timed out!"));
            }

            @Override
            public void onConnected(FlexionSdkTestBillingApi service) {
                // The try also covers the callback's own onSuccess, so an exception thrown there
                // is passed back to that same callback's onError.
                try {
                    // The raw getPurchases result is wrapped together with signatureService before
                    // anyone sees it.
                    SimulatedPurchasesDataRemote purchasesDataRemote = new SimulatedPurchasesDataRemote(service.getPurchases(getAppId()), signatureService);
                    log("getRemotePurchasesData - success! remote app returned :[" + purchasesDataRemote + "]");
                    if (getPurchaseCallback != null) {
                        getPurchaseCallback.onSuccess(purchasesDataRemote);
                    }
                } catch (Exception e) {
                    log("getRemotePurchasesData - failed! remote call failed due to: " + e.getMessage());
                    handleError(getPurchaseCallback, e);
                }
            }
        });
    }

    /**
     * Sends remoteData to the remote app under this app's id and, on success, hands the same
     * object back to the callback; the callback may be null.
     */
    void setRemotePurchasesData(final SimulatedPurchasesDataRemote remoteData, final IRemotePurchasesDataCallback setPurchaseCallback) {
        log("calling setRemotePurchasesData([" +remoteData+ "])");
        connect(new AbsRemoteServiceConnection.IRemoteConnection<FlexionSdkTestBillingApi>() {
            @Override public void onTimeout() {
                if (setPurchaseCallback != null) {
                    setPurchaseCallback.onError(new TimeoutException("Connection to remote test app timed out!"));
                }
            }

            @Override public void onConnected(FlexionSdkTestBillingApi service) {
                try {
                    // toParcelablePurchases runs inside the try, so a conversion failure is
                    // reported just like a remote failure.
                    service.setPurchases(getAppId(), remoteData.toParcelablePurchases());
                    log("setRemotePurchasesData - success!");
                    if (setPurchaseCallback != null) {
                        setPurchaseCallback.onSuccess(remoteData);
                    }
                } catch (Exception e) {
                    log("setRemotePurchasesData - failed! due to: " + e.getMessage());
                    handleError(setPurchaseCallback, e);
                }
            }
        });
    }

    /**
     * Item counterpart of getRemotePurchasesData; the fetched item data is wrapped without the
     * signature service.
     */
    void getRemoteItemsData(final IRemoteItemsDataCallback getItemsCallback) {
        log("calling getRemoteItemsData...");
        connect(new AbsRemoteServiceConnection.IRemoteConnection<FlexionSdkTestBillingApi>() {
            @Override public void onTimeout() {
                getItemsCallback.onError(new TimeoutException("Connection to remote test app timed out!"));
            }

            @Override
            public void onConnected(FlexionSdkTestBillingApi service) {
                try {
                    SimulatedItemsDataRemote itemsDataRemote = new SimulatedItemsDataRemote(service.getItems(getAppId()));
                    log("getRemoteItemsData - success! remote app returned :[" + itemsDataRemote + "]");
                    if (getItemsCallback != null) {
                        getItemsCallback.onSuccess(itemsDataRemote);
                    }
                } catch (Exception e) {
                    log("getRemoteItemsData - failed! remote call failed due to: " + e.getMessage());
                    handleError(getItemsCallback, e);
                }
            }
        });
    }

    /**
     * Item counterpart of setRemotePurchasesData; a null callback means nobody waits for the
     * write, and a failure only prints a stack trace.
     */
    void setRemoteItemsData(final SimulatedItemsDataRemote remoteData, final IRemoteItemsDataCallback setItemsCallback) {
        log("calling setRemoteItemsData([" +remoteData+ "])");
        connect(new AbsRemoteServiceConnection.IRemoteConnection<FlexionSdkTestBillingApi>() {
            @Override public void onTimeout() {
                if (setItemsCallback != null) {
                    setItemsCallback.onError(new TimeoutException("Connection to remote test app timed out!"));
                }
            }

            @Override public void onConnected(FlexionSdkTestBillingApi service) {
                try {
                    service.setItems(getAppId(), remoteData.toParcelableItems());
                    log("setRemoteItemsData - success!");
                    if (setItemsCallback != null) {
                        setItemsCallback.onSuccess(remoteData);
                    }
                } catch (Exception e) {
                    log("setRemoteItemsData - failed! due to: " + e.getMessage());
                    handleError(setItemsCallback, e);
                }
            }
        });
    }

    /**
     * Accepts either callback type through their common private base interface; with no handler
     * the exception is printed rather than dropped silently.
     */
    private void handleError(IRemoteDataErrorCallback errorHandler, Exception e) {
        if (errorHandler != null) {
            errorHandler.onError(e);
        } else {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts its own thread, so the caller is not blocked while the remote app is being
     * connected; results come back only through remoteConnection.
     */
    private void connect(final AbsRemoteServiceConnection.IRemoteConnection<FlexionSdkTestBillingApi> remoteConnection) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RemoteBillingServiceConnection.getInstance(context).connect(remoteConnection);
            }
        }).start();
    }

    /**
     * Uses the same getInstance(context) lookup as connect to reach the connection it closes.
     */
    public void closeConnection() {
        RemoteBillingServiceConnection.getInstance(context).closeConnection();
    }

    // ---- LOCAL INNER DEFINITIONS ----

    private interface IRemoteDataErrorCallback {
        /**
         * Common failure hook shared by both callback types, which lets handleError serve all four
         * operations.
         */
        void onError(Exception e);
    }

    interface IRemoteItemsDataCallback extends IRemoteDataErrorCallback {
        void onSuccess(SimulatedItemsDataRemote remoteData);
    }

    interface IRemotePurchasesDataCallback extends IRemoteDataErrorCallback {
        void onSuccess(SimulatedPurchasesDataRemote remoteData);
    }

    // ---- PRIVATE API ----
    private static void log(String message) {
        // Prefixes every message so gateway traffic can be picked out of the debug log.
        FSdkTestLog.debug("Flexion Test Remote-gateway: " + message);
    }

}
