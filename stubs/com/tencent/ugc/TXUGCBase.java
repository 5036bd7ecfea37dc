/*
 * Stand-in for Tencent's short-video SDK base (com.tencent.ugc.TXUGCBase, LiteAVSDK), which Maven
 * Central doesn't serve: keeps the licence url and key the app sets.
 */
package com.tencent.ugc;

import android.content.Context;

public class TXUGCBase {
    private static final TXUGCBase INSTANCE = new TXUGCBase();
    private String licenceUrl;
    private String licenceKey;

    public static TXUGCBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String licenceUrl, String licenceKey) {
        this.licenceUrl = licenceUrl;
        this.licenceKey = licenceKey;
    }

    public String getLicenceInfo(Context context) {
        return licenceUrl == null ? "" : "{\"url\":\"" + licenceUrl + "\"}";
    }
}
