/* Stand-in for the TikTok OpenSDK share format. */
package com.tiktok.open.sdk.share;

public enum Format {
    DEFAULT, GREEN_SCREEN
}
