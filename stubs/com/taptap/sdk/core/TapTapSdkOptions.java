/* Stand-in for the TapTap SDK core (com.taptap.sdk.core, TapTap's own repository): its options. */
package com.taptap.sdk.core;

public class TapTapSdkOptions {
    final String clientId;
    final String clientToken;
    final int region;

    /** The two unnamed arguments (properties and OAID in TapTap's SDK) are not used here. */
    public TapTapSdkOptions(String clientId, String clientToken, int region, String channel, String gameVersion,
                            boolean autoIAPEventEnabled, boolean overrideBuiltInParameters, Object properties,
                            Object oaidCert, boolean enableLog) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
    }
}
