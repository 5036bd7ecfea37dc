/*
 * Receives each message read from the socket as JSON text under "value".
 */
package com.brimemex.game.performance.client.vivo;

import android.os.Bundle;

public interface BundleListener {

    /**
     * vivo调度结果返回
     */
    void onMessage(Bundle bundle);
}
