/*
 * Receives messages that the vendor adapter forwards to the game, as strings.
 */
package com.brimemex.game.performance;

public interface GameCallback {

    /**
     * 厂商回调
     */
    void onCallback(String message);
}
