/*
 * Answers an item-details query after the remote test data app has returned its item data.
 * Requested ids not taken from the remote data are fetched from the local simulated server. Ids
 * that neither side knows get placeholder items. The merged set is written back to the remote app
 * without waiting, and the simulated item-details logic then runs on it with the local server's
 * configured responses. Remote or local failures both reach the original callback as a
 * REQUEST_FAILED error.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RemoteGetItemDetailsCallbackHandler implements RemoteDataGateway.IRemoteItemsDataCallback {
    /**
     * Never null: a null list from the caller becomes empty, so the set and list operations below
     * need no null checks.
     */
    final List<String> originalItemIds;
    final ItemType itemType;
    final OnQueryItemDetailsFinishedCallback originalCallback;
    final SimulatedFlexionServerLocal localServer;
    final RemoteDataGateway remoteDataGateway;

    public RemoteGetItemDetailsCallbackHandler(ItemType itemType, List<String> itemIds, OnQueryItemDetailsFinishedCallback callback,
                                               SimulatedFlexionServerLocal localServer, RemoteDataGateway remoteDataGateway) {
        this.originalItemIds = itemIds != null? itemIds : new ArrayList<String>();
        this.itemType = itemType;
        this.originalCallback = callback;
        this.localServer = localServer;
        this.remoteDataGateway = remoteDataGateway;
    }

    @Override public void onSuccess(SimulatedItemsDataRemote itemsDataRemote) {
        Map<String, Item> allRemoteItems = itemsDataRemote.getAll(itemType);
        // Starts as every requested id, with duplicates collapsed because it is a set.
        Set<String> itemIdsNotInRemote = new HashSet<String>(originalItemIds);
        if (allRemoteItems != null && allRemoteItems.size() < 0) {
            Set<String> remoteItemIds = allRemoteItems.keySet();
            if (remoteItemIds.size() != originalItemIds.size()) {
                itemIdsNotInRemote.addAll(originalItemIds);
                itemIdsNotInRemote.removeAll(remoteItemIds);
            }
        }

        SimulatedResponses responses = localServer.getResponses();
        // Any id left here takes the local route; an empty request list skips straight to the
        // simulation with the remote data.
        if (itemIdsNotInRemote.size() > 0) {
            OnUpdateFromLocalItemDetails tempCallback = new OnUpdateFromLocalItemDetails(allRemoteItems);
            // The local result arrives in OnUpdateFromLocalItemDetails, which merges it over
            // allRemoteItems, a map that may be null and is handled there.
            localServer.getItemDetails(itemType, new ArrayList<>(itemIdsNotInRemote), tempCallback);

        } else {
            // Reached when no id needs local lookup, so the fetched remote data is simulated
            // against as is.
            SimulatedFlexionServerLogic.simulateGetItemDetails(itemType, originalItemIds, responses.onQueryItemDetailsFinishedResponses,
                    responses.onQueryBillingSupportedResponses, itemsDataRemote, originalCallback);
        }
    }

    @Override
    public void onError(Exception e) {
        // The exception is only logged; the caller receives a generic REQUEST_FAILED error with a
        // fixed message.
        FSdkTestLog.error("Failed to get item details from remote flexion test data app", e);
        originalCallback.onError(new TestBillingErrorImpl(BillingError.ResponseType.REQUEST_FAILED,
                "Failed to get item details from remote flexion test data app"));
    }

    /**
     * Placeholder for an id unknown to both sides: a pound-sign price string of 3.99 whose micros
     * value 3990000 matches it, in GBP, with title and description built from the id.
     */
    private static Item createFakeItem(String itemId, ItemType type) {
        return new SimulatedItem(itemId, type, "\u00a33.99", itemId + " title", itemId + " description", 3990000l, "GBP");
    }

    // ---- PRIVATE INNER DEFINITION ----
    private class OnUpdateFromLocalItemDetails implements OnQueryItemDetailsFinishedCallback {
        /**
         * Never null, so merging works even when the remote data had no map for this item type.
         */
        final Map<String, Item> existingRemoteItems;

        OnUpdateFromLocalItemDetails(Map<String, Item> existingRemoteItems) {
            this.existingRemoteItems = existingRemoteItems != null? existingRemoteItems : new HashMap<String, Item>();
        }

        @Override public void onSuccess(ItemType itemType, Map<String, Item> newItems) {
            // Local items are put after the remote ones, so for an id present in both the local
            // item wins.
            Map<String, Item> updatedItems = new HashMap<>(existingRemoteItems);
            updatedItems.putAll(newItems);
            List<String> itemIds = new ArrayList<>(originalItemIds);
            // Example: requested a, b and c, remote has a and local returns b; c is left over and
            // gets a fake item.
            itemIds.removeAll(updatedItems.keySet());
            if (itemIds.size() > 0) {
                Map<String, Item> missingItems = new HashMap<>();
                for (String id : itemIds) {
                    missingItems.put(id, createFakeItem(id, itemType));
                }
                updatedItems.putAll(missingItems);
            }
            // Started from null and filled with the merged items, so the remote write and the
            // simulation both see the same set.
            SimulatedItemsDataRemote itemsDataRemote = new SimulatedItemsDataRemote(null);
            itemsDataRemote.addAll(updatedItems.values());
            // Null callback: the write-back is not awaited and the simulation runs at once,
            // whether or not the write later succeeds.
            remoteDataGateway.setRemoteItemsData(itemsDataRemote, null);
            SimulatedResponses responses = localServer.getResponses();

            SimulatedFlexionServerLogic.simulateGetItemDetails(itemType, originalItemIds, responses.onQueryItemDetailsFinishedResponses,
                    responses.onQueryBillingSupportedResponses, itemsDataRemote, originalCallback);
        }

        /**
         * The local BillingError itself is not forwarded; the caller gets a generic REQUEST_FAILED
         * error instead.
         */
        @Override public void onError(BillingError error) {
            FSdkTestLog.error("Failed to get some item details from local storage");
            originalCallback.onError(new TestBillingErrorImpl(BillingError.ResponseType.REQUEST_FAILED,
                    "Failed to get some item details from local storage"));
        }
    }

}
