/* Stand-in for the TikTok OpenSDK shared media. */
package com.tiktok.open.sdk.share.model;

import com.tiktok.open.sdk.share.MediaType;

import java.util.ArrayList;

public class MediaContent {
    private final MediaType mediaType;
    private final ArrayList<String> mediaPaths;

    public MediaContent(MediaType mediaType, ArrayList<String> mediaPaths) {
        this.mediaType = mediaType;
        this.mediaPaths = mediaPaths;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public ArrayList<String> getMediaPaths() {
        return mediaPaths;
    }
}
