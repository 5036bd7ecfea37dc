/*
 * Listener that receives a single boolean online status in each notification.
 */
package com.wellevia.activity.chat.callback;

public interface ICustomerServiceOnlineListener {
    void onStatus(boolean status);
}
