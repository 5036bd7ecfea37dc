/* Stand-in for the TikTok OpenSDK media type. */
package com.tiktok.open.sdk.share;

public enum MediaType {
    IMAGE, VIDEO
}
