package com.wellevia.player;

import android.content.Context;

import com.tencent.rtmp.TXPlayInfoParams;
import com.tencent.rtmp.TXVodPlayer;

/**
 * The VOD player under the SDK's own name: plays a url or a cloud file; its events reach the
 * listener with this player.
 */
public class WMVodChildPlayer extends TXVodPlayer {

    /**
     * As a subclass it keeps every call of the VOD player; the methods below only add names.
     */
    public WMVodChildPlayer(Context context) {
        super(context);
    }

    /**
     * Both start methods return startVodPlay's result code as is.
     */
    public int startPlayUrl(String url) {
        return startVodPlay(url);
    }

    public int startPlayParams(TXPlayInfoParams params) {
        return startVodPlay(params);
    }
}
