/*
 * Listener that receives an incoming message as a channel type, a message type and a typed
 * payload.
 */
package com.wellevia.activity.chat.callback;

public interface ICustomerServiceReceiveMsgListener<T> {
    void onReceiveMsg(int channelType, int msgType, T data);
}
