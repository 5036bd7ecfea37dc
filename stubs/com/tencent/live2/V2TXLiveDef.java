/*
 * Stand-in for the Tencent LiteAV live player's definitions (com.tencent.live2, not served).
 */
package com.tencent.live2;

public class V2TXLiveDef {
    public enum V2TXLiveFillMode {V2TXLiveFillModeFill, V2TXLiveFillModeFit}

    public enum V2TXLiveRotation {V2TXLiveRotation0, V2TXLiveRotation90, V2TXLiveRotation180, V2TXLiveRotation270}
}
