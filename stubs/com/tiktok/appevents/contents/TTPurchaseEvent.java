/*
 * Stand-in for the TikTok Business SDK's purchase event (not on Maven Central).
 */
package com.tiktok.appevents.contents;

public class TTPurchaseEvent {

    public static TTContentsEvent.Builder newBuilder() {
        return new TTContentsEvent.Builder("Purchase");
    }
}
