package com.wellevia.dfga.sdk.common;

/**
 * Keys of the "PreferencesTools" preferences that more than one class reads.
 */
public final class PrefKeys {
    /**
     * These strings are the stored keys. Changing one loses the values already saved under it.
     */
    public static final String UPLOAD_ENABLED = "preference_upload_flag";
    public static final String NETWORK_SEND_MODE = "preference_send_mode";
    public static final String COLLATED_VERSION = "preference_collated_version";
    public static final String AD_START_REPORTED = "preference_ad_start_reported";

    private PrefKeys() {
    }
}
