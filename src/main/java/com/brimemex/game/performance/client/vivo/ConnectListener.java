/*
 * Reports the outcome of a connect attempt, called on the thread that ran connect.
 */
package com.brimemex.game.performance.client.vivo;

public interface ConnectListener {
    void onSucceed();

    void onConnectFailed();
}
